/*
 * Shows text with clickable, colored spans chosen by the current auto-link bit mask. Every setText
 * passes through setLink, which first turns <ZZA ...>text</ZZA> tags into their inner text and
 * links that text, then runs one regex per enabled type over the stripped text and adds a click
 * span plus a color span to each hit. getMactherList leaves its matches in the shared list, starts
 * and ends fields, and each caller reads them right after the call. Clicks go to the listener for
 * the type, and text with no link gets one grey click span that reports position.
 */
package com.quanetor.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quanetor.common.utils.Global;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.utils.JumpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkTextView extends CusTextView {

	/**
	 * Bit flags for the auto-link mask, combined with OR: for example HTTP_URLS | USER_URLS = 1 +
	 * 4 = 5 turns on web and @ links.
	 */
	public final static int HTTP_URLS = 1 << 0;                  //1
	public final static int PHONT_URLS = 1 << 1;                 //2
	public final static int USER_URLS = 1 << 2;                  //4
	public final static int TITLE_URLS = 1 << 3;                 //8
	public final static int SEARCH_URLS = 1 << 4;                //16
	public final static int EMAIL_URLS = 1 << 5;                 //32
	public final static int AGREEMENT_URLS = 1 << 6;             //64
	public final static int ZHUAZHUA_URLS = 1 << 7;              //128

	/**
	 * The lookarounds keep the tags inside the match. The lazy .*? stops at the first </ZZA>
	 * after each <ZZA.
	 */
	public static String text_regular = "(?=<ZZA).*?(?<=</ZZA>)";

	/**
	 * After the scheme at least one listed character must follow, and \w here covers only ASCII
	 * letters, digits and underscore, so a match ends at the first space, Chinese character or
	 * other unlisted character.
	 */
	public static String http_regular = "((http://|https://){1}[\\w\\.\\?\\&\\%\\=\\-/:]+)";//指定以https或http开头，链接中包含字符，数字，下划线，. ? & % = - / :
	/**
	 * Either 1 followed by ten digits (eleven digits in all), or 7 to 8 digits with an optional
	 * +country code, optional bracketed area digits and an optional dash; the first branch is
	 * tried first at each position.
	 */
	public static String phone_regular = "1([\\d]{10})|((\\+[0-9]{2,4})?\\(?[0-9]+\\)?-?)?[0-9]{7,8}";//固话 手机号
	public static String user_regular = "@[\\s\\S]{1,10}";
	/**
	 * One to ten characters of any kind lie between the # signs, and the greedy count backs off to
	 * the furthest # in range, so "#a#b#" matches as a whole.
	 */
	public static String title_regular = "#[\\s\\S]{1,10}#";
	/**
	 * The domain is either a bracketed dotted-number prefix or dotted labels, and it ends in a
	 * last part of 2 to 4 letters or 1 to 3 digits, with an optional closing bracket.
	 */
	public static String email_regular = "([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)";
	public static String agreement_regular = "(《用户服务协议》){1}";

	/**
	 * Parsed once when the class loads; the type colors below copy this int at that moment, so
	 * reassigning defult_color later does not change them. All these colors are static, shared by
	 * every instance, and read at the next setLink.
	 */
	public static int defult_color = Color.parseColor("#4fa5e0");
	public static int http_color = defult_color;
	public static int phone_color = defult_color;
	public static int user_color = defult_color;
	public static int title_color = defult_color;
	public static int search_color = defult_color;
	public static int email_color = defult_color;
	public static int agreement_color = defult_color;
	public static int zhuazhua_color = defult_color;

	private List<Integer> nums;
	private List<Integer> textNums;
	/**
	 * Each listener stays null until set. The spans read these fields when they are clicked, not
	 * when they are built, so setting a listener later also affects spans that already exist.
	 */
	public onLinkHttpClickListener mHttpListener;
	public onLinkPhoneClickListener mPhoneListener;
	public onLinkUserClickListener mUserListener;
	public onLinkAgreementClickListener mAgreementListener;
	public onLinkEmailClickListener mEmailListener;
	public onLinkTitleClickListener mTitleListener;
	public onLinkSearchClickListener mSearchListener;
	public onLinkTextClickListener mTextListener;
	public onLinkOtherClickListener mOtherListener;

	public interface onLinkHttpClickListener {
		void onClick(String value);
	}

	public interface onLinkPhoneClickListener {
		void onClick(String value);
	}

	public interface onLinkEmailClickListener {
		void onClick(String value);
	}

	public interface onLinkTitleClickListener {
		void onClick(String value);
	}

	public interface onLinkUserClickListener {
		void onClick(String value);
	}

	public interface onLinkAgreementClickListener {
		void onClick(String value);
	}

	public interface onLinkSearchClickListener {
		void onClick(String value);
	}

	public interface onLinkTextClickListener {
		void onClick(String value,String url);
	}

	public interface onLinkOtherClickListener {
		void onOtherClick(int position);
	}

	/**
	 * Used by the click spans to open the browser, and cast to Activity to open a tag's link.
	 */
	private Context mContext;
	/**
	 * Read by the grey whole-text span at click time, not when the span is made.
	 */
	public int position;

	public LinkTextView(Context context) {
		super(context);
		this.mContext = context;
		init(context, null);
	}

	public LinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init(context, attrs);
	}

	public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init(context, attrs);
	}

	public void setOnLinkHttpClickListener(onLinkHttpClickListener httpListener) {
		mHttpListener = httpListener;
	}
	public void setOnLinkPhoneClickListener(onLinkPhoneClickListener phoneListener) {
		mPhoneListener = phoneListener;
	}
	public void setOnLinkEmailClickListener(onLinkEmailClickListener emailListener) {
		mEmailListener = emailListener;
	}
	public void setOnLinkTitleClickListener(onLinkTitleClickListener titleListener) {
		mTitleListener = titleListener;
	}
	public void setOnLinkUserClickListener(onLinkUserClickListener userListener) {
		mUserListener = userListener;
	}
	public void setOnLinkAgreementClickListener(onLinkAgreementClickListener agreementListener) {
		mAgreementListener = agreementListener;
	}
	public void setOnLinkTextClickListener(onLinkTextClickListener textListener) {mTextListener = textListener; }
	public void setOnLinkOtherClickListener(onLinkOtherClickListener otherListener) {mOtherListener = otherListener; }

	/**
	 * Bitwise OR of the *_URLS flags. With 0 nothing is linked and only the grey whole-text span
	 * is added.
	 */
	private int mAutoLinkMask;

	/**
	 * ensure init value
	 */
	public void init(Context context, AttributeSet attrs) {

		// Reads index 0 of the AutoLink styleable as the mask, defaulting to 0; with no attributes
		// the mask is 0 times the density, which is 0.
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoLink);
			mAutoLinkMask = typedArray.getInteger(0, 0);
			typedArray.recycle();
		} else {
			mAutoLinkMask = (int) (0 * context.getResources().getDisplayMetrics().density);
		}

	}

	public void setAutoLink(int autoLinkMask) {

		// Only stores the mask; the current text is not re-linked until the next setText.
		this.mAutoLinkMask = autoLinkMask;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Every text change is re-linked here. toString() drops any incoming spans, and a null
		// text becomes empty text.
		super.setText(setLink(text == null ? null : text.toString()), type);
	}


	 /**
	  * Scratch results of the latest getMactherList call: the matched strings and their start and
	  * end offsets, kept at matching indexes. Each call replaces them, so callers must read them
	  * before the next call.
	  */
	 List<String> list = null;
	 List<Integer> starts = null;
	 List<Integer> ends = null;
	 /**
	  * Reset at the start of each setLink call and set to true once a link is added, which
	  * skips the grey whole-text click span.
	  */
	 boolean isClick = false;

	public SpannableStringBuilder setLink(String content) {

		// Null and empty text both give an empty builder with no spans at all, not even the grey
		// click span.
		if (TextUtils.isEmpty(content)) {
			return new SpannableStringBuilder().append("");
		}

		SpannableStringBuilder text = new SpannableStringBuilder(content);

		String newContent = content;

		nums = new ArrayList<>();
		isClick = false;

		// Tags are handled first because stripping them changes the text length; newContent then
		// holds the stripped text, so the offsets found by the later patterns line up with the
		// builder.
		if ((mAutoLinkMask&ZHUAZHUA_URLS) != 0) {
			text = spannableZ(newContent,text);
			newContent = text.toString();
		}

		// Each enabled type runs over the same stripped text and adds its spans without regard to
		// the other types.
		if ((mAutoLinkMask&HTTP_URLS) != 0) {
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(http_color);
			spannable(HTTP_URLS,newContent,text,http_regular,colorSpan);
		}
		if ((mAutoLinkMask&PHONT_URLS) != 0) {
			ForegroundColorSpan phoneSpan = new ForegroundColorSpan(phone_color);
			spannable(PHONT_URLS,newContent,text,phone_regular,phoneSpan);
		}
		if ((mAutoLinkMask&EMAIL_URLS) != 0) {
			ForegroundColorSpan EmailSpan = new ForegroundColorSpan(email_color);
			spannable(EMAIL_URLS,newContent,text,email_regular,EmailSpan);
		}
		if ((mAutoLinkMask&TITLE_URLS) != 0) {
			ForegroundColorSpan TitleSpan = new ForegroundColorSpan(title_color);
			spannable(TITLE_URLS,newContent,text,title_regular,TitleSpan);
		}
		if ((mAutoLinkMask&USER_URLS) != 0) {
			ForegroundColorSpan UserSpan2 = new ForegroundColorSpan(user_color);
			spannable(USER_URLS,newContent,text,user_regular,UserSpan2);
		}
		if ((mAutoLinkMask&AGREEMENT_URLS) != 0) {
			ForegroundColorSpan AgreementSpan = new ForegroundColorSpan(agreement_color);
			spannable(AGREEMENT_URLS,newContent,text,agreement_regular,AgreementSpan);
		}
		// Reached only when no link was added: the whole text becomes one grey click span, so a
		// tap anywhere reports position.
		if (isClick == false) {
				text.setSpan(linkOtherClick(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}

	/**
	 * Returns a new builder whose text has every tag replaced by its inner text. That text is
	 * colored with the tag's color attribute and opens its href when clicked.
	 */
	public SpannableStringBuilder spannableZ(String content, SpannableStringBuilder texts) {
		//先把<ZZA临时变量替换掉 然后再把临时变量里的内容替换
			Pattern zz = Pattern.compile(text_regular);
			// The dot in the tag pattern does not cross line breaks, so a tag split over several
			// lines stays as raw text.
			getMactherList(content, zz);
			StringBuffer sb = new StringBuffer(content);
			List<TextInfo> listz = new ArrayList<>();
			int bit = 0;

			// First pass: swap each tag for the placeholder ZZA&i and parse its attributes and
			// inner text into listz at the same index i.
			for (int i = 0; i < list.size(); i++) {
				String ulr = "ZZA"+"&"+i;
				sb.replace(starts.get(i)-bit,ends.get(i)-bit,ulr);
				// Total shift between offsets in content and in sb after the replacements so far.
				// For example, a 30-character tag replaced by "ZZA&0" adds 25.
				bit += ends.get(i) - starts.get(i) - ulr.length();
				TextInfo textInfo = new TextInfo();
				textInfo.color = math(list.get(i),"ZZA","color");
				textInfo.url = math(list.get(i),"ZZA","href");
				textInfo.text = mathText(list.get(i));
				listz.add(textInfo);
			}

		String two = sb.toString();
		// Second pass: put each tag's inner text where its placeholder stands. For example, ab<ZZA
		// color="#ff0000" href="x">hi</ZZA> first becomes "abZZA&0" and then "abhi", and the span
		// covers offsets 2 to 4.
		for (int j = 0;j < list.size(); j++) {
			two = two.replace("ZZA"+"&"+j,listz.get(j).text);
		}

			SpannableStringBuilder texxt = new SpannableStringBuilder(two);

			// Every copy of the inner text in the stripped string gets the spans, whether or not
			// that copy came from a tag.
			for (TextInfo textInfos:listz) {
				// The inner text is quoted, so any regex metacharacters in it match literally.
				Pattern p = Pattern.compile("("+Pattern.quote(textInfos.text)+")"+"{1}");
				getMactherList(two,p);
				ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(textInfos.color));

				// At this point list holds the matches just found for this text, so a text with no
				// copy adds no span and leaves isClick unchanged.
				if (list.size() > 0) {
					for (int i = 0; i < starts.size(); i++) {
						isClick = true;
						texxt.setSpan(textClick(textInfos.text,textInfos.url,textInfos.color), starts.get(i), ends.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						texxt.setSpan(span, starts.get(i), ends.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		return texxt;
	}





	/**
	 * Returns the value of attr in the first <type ...> tag of input, or an empty string when none
	 * matches; the quotes around the value are optional.
	 */
	public String math(String input, String type,String attr) {
		// The attribute needs whitespace before it; its value ends at whitespace or the closing
		// bracket. For example, in <ZZA
		// color="#ff0000" href="a">, color gives #ff0000.
		Matcher matcher = Pattern.compile("<"+type+"[^<>]*?\\s"+attr+"=['\"]?(.*?)['\"]?(?:\\s.*?)?>").matcher(input);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return "";
	}
	/**
	 * Returns the inner text of a tag: from just after the opening tag's > up to the last </ZZA>
	 * on that line, or an empty string when nothing matches.
	 */
	public String mathText(String input) {
		Matcher matcher = Pattern.compile("(?<=\\>).*(?=</ZZA>)").matcher(input);
		if (matcher.find()) {
			return matcher.group();
		}
		return "";
	}



	/**
	 * Adds a click span of the given type and the given color span over each match of regular in
	 * content. content must equal the builder's text, or the offsets will not agree.
	 */
	public void spannable(int type,String content,SpannableStringBuilder text, String regular,
						  ForegroundColorSpan Span) {  //content是修改好的宽字符串

		Pattern patten = Pattern.compile(regular);//compile()中参数为正则表达式
		getMactherList(content,patten);

		if (list.size() > 0) {
			for (int i = 0; i < starts.size(); i++) {
				isClick = true;
				text.setSpan(linkClick(type,list.get(i)),starts.get(i), ends.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setSpan(Span, starts.get(i), ends.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}


	//遍历所有的文字，添加到列表中，找到相同文字开始位置，过滤相匹配的同样文字（同样文字：http://www.baidu.comhttp://www.baidu.com）
	public void getMactherList(String content,Pattern patten) {
		// Fills list, starts and ends with one entry per match. Positions come from indexOf, not
		// from the matcher, and a repeated match is searched for from the end of its latest copy. A
		// null pattern leaves the previous results in place.
		if (patten == null) {
			return ;
		}
		Matcher matcher = patten.matcher(content);
		list = new LinkedList<>();
		starts = new ArrayList<Integer>();
		ends = new ArrayList<Integer>();
		while (matcher.find()) {
			if (!list.contains(matcher.group())) {//如果列表里没有此字符串
				int s = content.indexOf(matcher.group());//获得匹配字符串的起始位置
				if (s != -1) {
					starts.add(s);
					ends.add(s+matcher.group().length());
				}
			} else {
				// For content "a1b1" matched by "1": the first "1" gets 1..2, and the second is
				// searched for from 2 and gets 3..4.
				int another = 0;
				try {
					for (int j = list.size() - 1; j >= 0; j--) {
						if (list.get(j).equals(matcher.group())) {
							another = ends.get(j);
							break;
						}
					}
				} catch (Exception e) {}

				int ec = content.indexOf(matcher.group(),another);
				if (ec != -1) {
					starts.add(ec);
					ends.add(ec+matcher.group().length());
				}
			}
			// Added after the offsets, so the contains check above only sees earlier matches.
			list.add(matcher.group());
		}

	}

	//点击普通文本
	public ClickableSpan textClick(final String value, final String url, String color) {

		     // Click span for a tag's text. It decodes url as UTF-8 and passes the text and the
		     // decoded url to the text listener, or, with no listener, opens the link through
		     // JumpUtil. A malformed %-escape makes the decode throw IllegalArgumentException,
		     // which is caught and printed, so that click does nothing.
		     return new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				String text = value;
				String link = url;
				try {
					String ul = URLDecoder.decode(link,"utf-8");
					if (mTextListener != null) {
						mTextListener.onClick(text,ul);
					}else {
						JumpUtil.jumpLinkProxyActivity((Activity) mContext, ul, text);
					}
				} catch (UnsupportedEncodingException | IllegalArgumentException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
			// Paints the text in the tag's color, parsed again on every draw, with no underline.
			@Override
			public void updateDrawState(TextPaint ds) {
				//设置文本字体颜色
				ds.setColor(Color.parseColor(color));
				ds.setUnderlineText(false);
			}
		};
	}

	//编辑的跳转点击
	public ClickableSpan linkOtherClick() {
		// Grey, non-underlined span for text with no links. A click passes the current position
		// field to the other-click listener, or does nothing if none is set.
		return new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (mOtherListener != null) {
					mOtherListener.onOtherClick(position);
				}

			}

			@Override
			public void updateDrawState(TextPaint ds) {
				//设置文本字体颜色
				ds.setColor(Color.parseColor("#999999"));
				ds.setUnderlineText(false);
			}
		};
	}


	/**
	 * Parsed data of one tag: its color attribute, inner text and href, each defaulting to an
	 * empty string.
	 */
	public static class TextInfo {
		 public String color = "";
		 public String text = "";
		 public String url = "";
	 }

	//链接点击
	public ClickableSpan linkClick(final int type,final String value) {

		// Click span for a regex match, where value is the matched text. Only the HTTP and
		// agreement types act when no listener is set.
		return new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				switch (type) {
					case EMAIL_URLS:
						if (mEmailListener != null) {
							mEmailListener.onClick(value);
						}
						break;
					// With no listener, the matched URL opens in the common browser.
					case HTTP_URLS:
						if (mHttpListener != null) {
							mHttpListener.onClick(value);
						} else {
							JumpUtil.jumpCommonBrowser(mContext,value);
						}
						break;
					case SEARCH_URLS:
						if (mSearchListener != null) {
							mSearchListener.onClick(value);
						}
						break;
					case TITLE_URLS:
						if (mTitleListener != null) {
							mTitleListener.onClick(value);
						}
						break;
					case USER_URLS:
						if (mUserListener != null) {
							mUserListener.onClick(value);
						}
						break;
					case PHONT_URLS:
						if (mPhoneListener != null) {
							mPhoneListener.onClick(value);
						}
						break;
					// The agreement page from Global.getAgreement() opens in the browser even when
					// a listener is set, right after that listener runs.
					case AGREEMENT_URLS:
						if (mAgreementListener != null) {
							mAgreementListener.onClick(value);
						}
						// 跳转用户服务协议
						JumpUtil.jumpCommonBrowser(mContext, Global.getAgreement());
						break;

					default:
						break;
				}
			}

			// Neither a color nor super is applied here, so ClickableSpan's default link color is
			// skipped and the separate ForegroundColorSpan sets the color.
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
	}


}
