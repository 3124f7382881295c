/* Stand-in for the renderer of DetailedCalendarEvent in the customised AgendaCalendarView fork
 * (shrunk to b.a_2): draws the event's picture, title, lunar-date tag, content and place, and a
 * "查看详情" link that opens the event's activity page. */
package com.github.tibolte.agendacalendarview.b;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.tibolte.agendacalendarview.a.DetailedCalendarEvent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a_2 extends EventRenderer<DetailedCalendarEvent> {

    private static final LruCache<String, Bitmap> sPictures = new LruCache<>(16);

    public a_2() {
        super(DetailedCalendarEvent.class);
    }

    @Override
    public View createView(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(context, 8);
        row.setPadding(pad, pad, pad, pad);
        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams picLp = new LinearLayout.LayoutParams(dp(context, 64), dp(context, 64));
        picLp.rightMargin = pad;
        row.addView(picture, picLp);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        texts.addView(title);
        TextView tag = text(context, texts, 0xFFB8860B);
        TextView content = text(context, texts, Color.DKGRAY);
        content.setMaxLines(3);
        content.setEllipsize(TextUtils.TruncateAt.END);
        TextView location = text(context, texts, Color.GRAY);
        TextView link = text(context, texts, 0xFF1E88E5);
        link.setText("查看详情");
        row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.setTag(new View[]{picture, title, tag, content, location, link});
        return row;
    }

    private static TextView text(Context context, LinearLayout parent, int color) {
        TextView t = new TextView(context);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        t.setTextColor(color);
        parent.addView(t);
        return t;
    }

    @Override
    public void render(View view, final DetailedCalendarEvent event) {
        View[] views = (View[]) view.getTag();
        ImageView picture = (ImageView) views[0];
        ((TextView) views[1]).setText(event.getTitle());
        show((TextView) views[2], event.getEventTag());
        show((TextView) views[3], event.getDescription());
        show((TextView) views[4], event.getLocation());
        TextView link = (TextView) views[5];
        if (TextUtils.isEmpty(event.getActivityLink())) {
            link.setVisibility(View.GONE);
            link.setOnClickListener(null);
        } else {
            link.setVisibility(View.VISIBLE);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getActivityLink()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        v.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        picture.setImageBitmap(null);
        picture.setTag(event.getImgUrl());
        if (TextUtils.isEmpty(event.getImgUrl())) {
            picture.setVisibility(View.GONE);
        } else {
            picture.setVisibility(View.VISIBLE);
            load(picture, event.getImgUrl());
        }
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** Downloads the picture off the main thread and shows it if the view still wants that url. */
    private static void load(final ImageView view, final String url) {
        Bitmap cached = sPictures.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                if (result == null) {
                    return;
                }
                sPictures.put(url, result);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        }, "agenda-picture").start();
    }
}
