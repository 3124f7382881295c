/*
 * Runs the now-playing screen: an album pager, a lyrics panel, transport and volume controls, a
 * seek bar, and like, favorite and share actions, all reading and driving the shared MusicPlayer.
 * The pager holds one page per queue entry plus a placeholder at each end, so page index equals
 * queue position plus one, and landing on a placeholder wraps to the other end of the queue. Skip
 * requests go as messages to a handler on a separate looper thread, while a runnable polls the
 * play position every 200 ms during playback to move the seek bar. updateTrack and updateTrackInfo
 * redraw the screen from the player's state, and the ignorePageChange flag keeps their own pager
 * moves from being read as user swipes. A needle animator and per-page disc animators, kept as
 * view tags on album pages, start and stop together as playback or the visible page changes.
 */
package com.quanetor.shanzaimusic.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.g_2;
import com.bumptech.glide.load.f;
import com.gyf.barlibrary.ImmersionBar;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.shanzai.R;
import com.quanetor.shanzaimusic.fragment.PlaylistFragment;
import com.quanetor.shanzaimusic.fragment.TrackFragment;
import com.quanetor.shanzaimusic.handler.HandlerFactory;
import com.quanetor.shanzaimusic.f.FavoriteManager;
import com.quanetor.shanzaimusic.info.MusicInfo;
import com.quanetor.shanzaimusic.lrc.LrcParser;
import com.quanetor.shanzaimusic.lrc.LrcRow;
import com.quanetor.shanzaimusic.lrc.LrcView;
import com.quanetor.shanzaimusic.media.MediaQueryHelper;
import com.quanetor.shanzaimusic.service.MediaService;
import com.quanetor.shanzaimusic.service.MusicPlayer;
import com.quanetor.shanzaimusic.widget.AlbumViewPager;
import com.quanetor.shanzaimusic.widget.PlayerSeekBar;
import com.dallenia.basic.ErrProto;
import com.dallenia.basic.InterfaceProto;
import com.dallenia.basic.ModelProto;
import com.dallenia.basic.UserResponse;
import com.dallenia.fozhu.activity.ShareProxyActivity;
import com.dallenia.fozhu.activity.TitleBarActivity;
import com.dallenia.fozhu.impl.utils.JumpUtil;
import com.dallenia.fozhu.protocol.UserCallback;
import com.dallenia.fozhu.protocol.UserEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Title bar comes from the base class: a back icon on the left, the share request on the first
 * right button and the like request on the second.
 */
public class PlayingActivity extends TitleBarActivity {
    private ImageView albumArt;

    /**
     * Background thread whose looper hosts controlHandler; started at the end of onCreate and
     * stopped in onDestroy by quitting that looper.
     */
    private ControlThread controlThread;

    /**
     * Assigned on ControlThread rather than the UI thread, so it is null from construction until
     * that thread has run. Message codes: 0 next, 1 previous, 3 jump to the queue position in
     * arg1.
     */
    private Handler controlHandler;

    private FrameLayout headerContainer;

    private RelativeLayout lrcContainer;

    private LinearLayout musicToolLayout;

    private AlbumViewPager albumPager;

    private ObjectAnimator needleAnimator;

    private ObjectAnimator discAnimator;

    private ImageView needle;

    private LrcView lrcView;

    private TextView lrcHintText;

    private AnimatorSet animatorSet;

    private ImageView prevButton;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView playModeButton;
    private ImageView playlistButton;
    private SeekBar volumeSeek;

    private ImageView commentButton;
    private ImageView moreButton;
    private ImageView downloadButton;
    private ImageView favButton;

    private TextView playedTimeText;
    private TextView durationText;
    private PlayerSeekBar progressSeek;
    private Handler progressHandler;

    private PlaybackPagerAdapter pagerAdapter;

    /**
     * Weak link to the album page view last picked up by updateTrackInfo, compared by identity to
     * notice when the visible page has changed.
     */
    private WeakReference<View> currentAlbumRef = new WeakReference<View>(null);

    /**
     * Strong copy of the same view, read for its disc animator tag; cleared in releaseAnimators.
     */
    private View currentAlbumView;

    /**
     * Whether the current track is in favorites playlist 10; recomputed per track in updateTrack
     * and flipped by the favorite button.
     */
    private boolean favorited = false;

    /**
     * Set by updateTrackInfo just before it moves the pager itself, so the onPageSelected that
     * follows sends no next or previous message; every path through onPageSelected clears it
     * again.
     */
    private boolean ignorePageChange = false;

    private FavoriteManager favoriteManager;

    /**
     * Dragging the lyrics passes the chosen position straight to the player as a seek.
     */
    LrcView.OnSeekToListener seekListener = new LrcView.OnSeekToListener() {
        @Override
        public void onSeekTo(int progress) {
            MusicPlayer.seek((long) progress);
        }
    };

    Runnable togglePlaybackTask = new Runnable() {
        public void run() {
            MusicPlayer.next();
        }
    };

    /**
     * Tapping the lyrics switches back to the album view.
     */
    LrcView.OnLrcClickListener lrcClickListener = new LrcView.OnLrcClickListener() {
        @Override
        public void onLrcClick() {
            if (lrcContainer.getVisibility() == View.VISIBLE) {
                lrcContainer.setVisibility(View.INVISIBLE);
                headerContainer.setVisibility(View.VISIBLE);
                musicToolLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Moves skip calls off the UI thread: it makes a looper, builds controlHandler on it and loops
     * until onDestroy quits the looper, so skip messages run one at a time in the order they were
     * sent.
     */
    public class ControlThread extends Thread {
        @Override
        public void run() {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            // A Handler built with no argument binds to this thread's looper, prepared just above.
            // Codes other than 0, 1 and 3 are ignored.
            controlHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            MusicPlayer.next();
                            break;
                        case 1:
                            MusicPlayer.previous(PlayingActivity.this, true);
                            break;
                        case 3:
                            MusicPlayer.setQueuePosition(msg.arg1);
                    }
                }
            };

            Looper.loop();
        }
    }

    // 设置顶部状态栏
    @Override
    protected void initImmersionBar() {
        // After the base setup, the status bar is made transparent with light rather than dark
        // text.
        super.initImmersionBar();
        ImmersionBar.with(this).barColor(R.color.transparent).statusBarDarkFont(false).init();
    }

    public void showQuickControl(boolean show) {
    }

    /**
     * Sends a like or unlike for likeUrl. likeCode is the current state and is mapped to the
     * wanted one: 1 becomes 2, 2 becomes 1, any other value becomes 2; e.g. likeState 2 sends 1.
     * On a success code the reply's status becomes likeState, the title icon is redrawn and a
     * toast shows the server message with an icon matching the new state; a failure callback or
     * parse error leaves likeState unchanged.
     */
    void sendCollect(int likeCode, String likeUrl) {

        ULog.d(TAG, "like;code=" + likeCode + ";link=" + likeUrl);

        final ModelProto.Collection.Builder rb = ModelProto.Collection.newBuilder();
        rb.setLink(likeUrl);
        new UserEngine().CollectReq(rb.build(), likeCode == 1 ? 2 : (likeCode == 2 ? 1 : 2), new UserCallback.Stub() {
            @Override
            public void onCollectReqFail(int arg0) {
                super.onCollectReqFail(arg0);
            }

            @Override
            public void onCollectReqSuccess(InterfaceProto.ResponseItem rspItem) {
                super.onCollectReqSuccess(rspItem);

                if (rspItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                    try {
                        final UserResponse.CollectRsp rsp = UserResponse.CollectRsp.parseFrom(rspItem.getBinBody());
                        ULog.d(TAG, "like rsp,new code:" + rsp.getStatus());
                        likeState = rsp.getStatus();
                        updateLikeIcon();
                        if (likeState == 1) {
                            CustomToast.makeText(PlayingActivity.this, R.drawable.common_ok_icon,
                                    rspItem.getErr().getMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        } else if (likeState == 2) {

                            CustomToast.makeText(PlayingActivity.this, R.drawable.ic_like_no_toast,
                                    rspItem.getErr().getMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Draws the second title icon from likeState: 1 the like-yes image, 2 the like-no image; any
     * other value leaves the icon as it is.
     */
    private void updateLikeIcon() {
        ULog.d(TAG, "update star new code :" + likeState);
        if (likeState == 1) {
            setupRightIcon2(R.drawable.ic_like_yes);
        } else if (likeState == 2) {
            setupRightIcon2(R.drawable.ic_like_no);
        }
    }

    /**
     * Like state of the current track as last reported by the server, 1 or 2, starting at 2; the
     * like button passes it to sendCollect to choose the request.
     */
    private int likeState = 2;

    /**
     * 点赞事件
     */
    @Override
    public void onRightButton2Click() {
        super.onRightButton2Click();

        // The link is built from the current audio id, so the like applies to whatever the player
        // holds at the moment of the tap.
        String likeUrl = "chanzai://chantingsingle?id=" + String.valueOf(MusicPlayer.getCurrentAudioId());

        if (!TextUtils.isEmpty(likeUrl)) {
            sendCollect(likeState, likeUrl);
        }
    }

    /**
     * Asks the server for a share link for the current audio and album ids, both cast to int, with
     * the progress dialog shown until either callback dismisses it.
     */
    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        getProgressDlg().show();

        new UserEngine().ChantingShareReq((int) MusicPlayer.getCurrentAudioId(), (int) MusicPlayer.getCurrentAlbumId(),
                new UserCallback.Stub() {
                    @Override
                    public void onChantingShareReqFail(int arg0) {
                        super.onChantingShareReqFail(arg0);
                        CustomToast.makeText(PlayingActivity.this,
                                R.drawable.common_alert_icon, "errCode:" + arg0, Toast.LENGTH_SHORT)
                                .show();
                        getProgressDlg().dismiss();
                    }

                    @Override
                    public void onChantingShareReqSuccess(InterfaceProto.ResponseItem rspItem) {
                        super.onChantingShareReqSuccess(rspItem);
                        getProgressDlg().dismiss();

                        if (rspItem.getErr().getErrorCode() == ErrProto.APP_ERROR_CODE.AEC_SUCCESS) {
                            // Any parse or dialog error is swallowed; the progress dialog is
                            // already dismissed and nothing else is shown.
                            try {
                                final UserResponse.ChantingShareRsp rsp = UserResponse.ChantingShareRsp.parseFrom(rspItem.getBinBody());
                                final String link = rsp.getLink();
                                ULog.d("PlayingActivity", link);

                                // The dialog and its three listeners are built on the first
                                // successful reply only; later taps reuse it, so its listeners
                                // keep the link from that first reply.
                                if (null == shareDialog) {
                                    shareDialog = ShareProxyActivity.moreDialog(
                                            PlayingActivity.this,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Same link with its sharetype digit set to 1 (the
                                                    // second option sets 2), opened in the in-app
                                                    // browser; e.g. a link ending sharetype=0 ends
                                                    // sharetype=1.
                                                    String newLink = link.replaceAll("sharetype=\\d", "sharetype=1");
                                                    JumpUtil.jumpCommonBrowser(PlayingActivity.this, newLink);
                                                    shareDialog.dismiss();
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    String newLink = link.replaceAll("sharetype=\\d", "sharetype=2");
                                                    JumpUtil.jumpCommonBrowser(PlayingActivity.this, newLink);
                                                    shareDialog.dismiss();
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    // Code 2 maps to request 1 in sendCollect, so this
                                                    // option sends the same request the like button
                                                    // sends from state 2, whatever likeState holds.
                                                    String likeUrl = "chanzai://chantingsingle?id=" + String.valueOf(MusicPlayer.getCurrentAudioId());

                                                    if (!TextUtils.isEmpty(likeUrl)) {
                                                        sendCollect(2, likeUrl);
                                                    }

                                                    shareDialog.dismiss();
                                                }
                                            });
                                }
                                // Each successful reply toggles the dialog: shown if hidden,
                                // dismissed if already showing.
                                if (shareDialog.isShowing()) {
                                    shareDialog.dismiss();
                                } else {
                                    shareDialog.show();
                                }
                            } catch (Exception ex) {

                            }
                        } else {
                            // A rejected request shows only the server's message, with no icon.
                            CustomToast.makeText(PlayingActivity.this,
                                    rspItem.getErr().getMsg()
                                    , Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private MaterialDialog shareDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        favoriteManager = FavoriteManager.getInstance(this);

        setupLeftIcon(R.drawable.ic_back_white);
        setupRightIcon(R.drawable.ic_more_white_dot);

        headerContainer = (FrameLayout) findViewById(R.id.headerView);
        lrcContainer = (RelativeLayout) findViewById(R.id.lrcviewContainer);
        lrcView = (LrcView) findViewById(R.id.lrcview);
        lrcHintText = (TextView) findViewById(R.id.tragetlrc);
        musicToolLayout = (LinearLayout) findViewById(R.id.music_tool);

        albumArt = (ImageView) findViewById(R.id.albumArt);
        playModeButton = (ImageView) findViewById(R.id.playing_mode);
        playButton = (ImageView) findViewById(R.id.playing_play);
        nextButton = (ImageView) findViewById(R.id.playing_next);
        prevButton = (ImageView) findViewById(R.id.playing_pre);
        playlistButton = (ImageView) findViewById(R.id.playing_playlist);

        moreButton = (ImageView) findViewById(R.id.playing_more);
        commentButton = (ImageView) findViewById(R.id.playing_cmt);
        favButton = (ImageView) findViewById(R.id.playing_fav);
        downloadButton = (ImageView) findViewById(R.id.playing_down);

        playedTimeText = (TextView) findViewById(R.id.music_duration_played);
        durationText = (TextView) findViewById(R.id.music_duration);
        progressSeek = (PlayerSeekBar) findViewById(R.id.play_seek);
        needle = (ImageView) findViewById(R.id.needle);

        albumPager = (AlbumViewPager) findViewById(R.id.view_pager);

        // Needle swings from -25 to 0 degrees in 200 ms; updateTrackInfo rebuilds it, starting
        // from -30, once releaseAnimators has cleared it.
        needleAnimator = ObjectAnimator.ofFloat(needle, "rotation", -25f, 0f);
        needleAnimator.setDuration(200);
        needleAnimator.setRepeatMode(0);
        needleAnimator.setInterpolator(new LinearInterpolator());

        volumeSeek = (SeekBar) this.findViewById(R.id.volume_seek);

        progressSeek.setIndeterminate(false);
        progressSeek.setProgress(1);
        // Progress runs 0 to 1000, per mille of the track; progressUpdater, updateBuffer and the
        // seek listener all use this scale.
        progressSeek.setMax(1000);

        initPlayerControls();
        setupPager();
        bindListeners();
        progressHandler = HandlerFactory.getHandler(this);
        refreshBg();

        // Started last; controlHandler appears only once this thread has run.
        controlThread = new ControlThread();
        controlThread.start();

        // mToolbar comes from the base class and is made transparent to match the status bar.
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Hands MusicPlayer.getAlbumArt() and the albumArt view to the image chain below; run at
     * creation and again by updateTrack so it follows track changes.
     */
    public void refreshBg() {
        g_2.a(PlayingActivity.this)
                .a(MusicPlayer.getAlbumArt())
                .a(new f[]{new jp.wasabeef.glide.transformations.a_2(PlayingActivity.this, 25)})
                .c()
                .a(albumArt);

    }

    /**
     * bind listeners
     */
    private void bindListeners() {
        lrcView.setOnSeekToListener(seekListener);
        lrcView.setOnLrcClickListener(lrcClickListener);

        // Tapping the album pager hides the album header and shows the lyrics; tapping the lyrics
        // area swaps back. The tool row is hidden both ways.
        albumPager.setOnSingleTouchListener(new AlbumViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(View view) {
                if (headerContainer.getVisibility() == View.VISIBLE) {
                    headerContainer.setVisibility(View.INVISIBLE);
                    lrcContainer.setVisibility(View.VISIBLE);
                    musicToolLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        lrcContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (lrcContainer.getVisibility() == View.VISIBLE) {
                    lrcContainer.setVisibility(View.INVISIBLE);
                    headerContainer.setVisibility(View.VISIBLE);
                    musicToolLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The hint shown when no lyrics are loaded broadcasts the gettrackinfo action on tap and
        // shows a "getting info" toast.
        lrcHintText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.quanetor.shanzaimusic.gettrackinfo");
                sendBroadcast(intent);
                Toast.makeText(getApplicationContext(), "正在获取信息", Toast.LENGTH_SHORT).show();
            }
        });

        // The volume bar uses the music stream's own range, read once here: max from
        // getStreamMaxVolume, position from the current volume. The listener is attached after
        // setProgress, so this initial value is not written back.
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        volumeSeek.setMax(maxVolume);
        volumeSeek.setProgress(currentVolume);
        volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // nothing
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // nothing
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags 0 means no system volume panel; the listener fires on every step, so a
                // drag sets the stream level step by step.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });

    }

    private String TAG = PlayingActivity.class.getSimpleName();

    /**
     * load lyric file
     *
     * @return List
     */
    private List<LrcRow> loadLrcRows() {
        // Lyrics live in a file named by the current audio id under MediaService.LRC_PATH. If it
        // is missing the player is asked to fetch them and null is returned, so updateLrc shows
        // the hint until a later updateLrc call finds the file.
        FileInputStream input = null;
        try {
            String path = MediaService.LRC_PATH + MusicPlayer.getCurrentAudioId();
            File lrcFile = new File(path);
            if (lrcFile.exists()) {
                input = new FileInputStream(path);
            } else {
                MusicPlayer.requestLrc();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Throwable t) {
            return null;
        }
        if (input == null) {
            return null;
        }
        // Decoded with the default charset; each line is re-joined with a newline before the whole
        // text goes to LrcParser.
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(input));

        StringBuilder sb = new StringBuilder();
        try {
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            // A read error ends with null; the reader, and with it the file stream, is closed
            // either way.
            return LrcParser.getInstance().parse(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void initPlayerControls() {
        setupProgressListener();
        setupButtonListeners();
    }

    /**
     * set up the album pager
     */
    private void setupPager() {
        // Keeps two pages on each side of the current one attached.
        albumPager.setOffscreenPageLimit(2);
        AlbumPageTransformer transformer = new AlbumPageTransformer();
        pagerAdapter = new PlaybackPagerAdapter(getSupportFragmentManager());

        albumPager.setAdapter(pagerAdapter);
        // Drawing order is reversed, and AlbumPageTransformer runs for each attached page on every
        // scroll step.
        albumPager.setPageTransformer(true, transformer);

        // replace the pager's scroller so page changes take a fixed time
        try {
            // Reflection swaps ViewPager's private mScroller for FixedDurationScroller; if the
            // field is missing or inaccessible the exception is printed and the pager keeps its
            // own scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(albumPager.getContext().getApplicationContext(), new LinearInterpolator());
            mScroller.set(albumPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


        albumPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Page p shows queue entry p - 1. On a placeholder page the index is -1 or
                    // past the end, the exception is swallowed and the title is left as it was.
                    long musicId = MusicPlayer.getQueue()[position - 1];
                    MusicInfo musicInfo = (MusicInfo) MusicPlayer.getPlayInfos().get(musicId);
                    String newTitle = musicInfo.musicName;
                    if (!TextUtils.isEmpty(newTitle)) {
                        setupTitle(true, "<font color=#FFFFFF>" + newTitle + "</font>");
                    }
                } catch (Exception e) {
                }

                // Wrap-around: with a queue of 5, pages run 0 to 6. Landing on page 0 sets queue
                // position 4 and jumps to page 5; landing on page 6 sets position 0 and jumps to
                // page 1. Both jumps are unanimated and send no delayed skip.
                if (position < 1) {
                    MusicPlayer.setQueuePosition(MusicPlayer.getQueue().length - 1);
                    albumPager.setCurrentItem(MusicPlayer.getQueue().length, false);
                    ignorePageChange = false;
                    return;
                } else if (position > MusicPlayer.getQueue().length) {
                    MusicPlayer.setQueuePosition(0);
                    albumPager.setCurrentItem(1, false);
                    ignorePageChange = false;
                    return;
                }

                // A user swipe to a page left of queue position + 1 sends previous, right of it
                // sends next, each after 500 ms on the control thread; e.g. position 2 (page 3)
                // swiped to page 4 sends next. An equal page sends nothing.
                if (!ignorePageChange) {
                    if (position < MusicPlayer.getQueuePosition() + 1) {

                        Message msg = new Message();
                        msg.what = 1;
                        controlHandler.sendMessageDelayed(msg, 500);
                    } else if (position > MusicPlayer.getQueuePosition() + 1) {

                        Message msg = new Message();
                        msg.what = 0;
                        controlHandler.sendMessageDelayed(msg, 500);
                    }
                }
                ignorePageChange = false;
            }
        });
    }

    private void setupButtonListeners() {
        playModeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cycles the player mode, then updatePlayMode redraws the icon and toasts the new
                // mode.
                MusicPlayer.switchPlayMode();
                updatePlayMode();
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Previous goes to the control thread at once, without the 500 ms delay used for
                // swipes.
                Message msg = new Message();
                msg.what = 1;
                controlHandler.sendMessage(msg);
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The icon is picked from the state before the toggle: while playing it gets
                // play_rdi_btn_pause, otherwise play_rdi_btn_play. The toggle is sent only for a
                // non-empty queue.
                if (MusicPlayer.isPlaying()) {
                    playButton.setImageResource(R.drawable.play_rdi_btn_pause);
                } else {
                    playButton.setImageResource(R.drawable.play_rdi_btn_play);
                }
                if (MusicPlayer.getQueueSize() != 0)
                    MusicPlayer.playOrPause();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The visible disc animation is ended and its reference dropped before the next
                // track is asked for.
                if (discAnimator != null) {
                    discAnimator.end();
                    discAnimator = null;
                }

                Message msg = new Message();
                msg.what = 0;
                controlHandler.sendMessage(msg);
            }
        });

        playlistButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlaylistFragment playlist = new PlaylistFragment();
                playlist.show(getSupportFragmentManager(), "playlistframent");
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });

        favButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Favorites are playlist 10. On adding, a failure to find or store the track is
                // only printed, and the icon and flag still switch to favorited. Either way a
                // count-changed broadcast goes out.
                if (favorited) {
                    favoriteManager.removeFromPlaylist(PlayingActivity.this, 10L,
                            MusicPlayer.getCurrentAudioId());
                    favButton.setImageResource(R.drawable.play_rdi_icn_love);
                    favorited = false;
                } else {
                    try {
                        MusicInfo musicInfo = (MusicInfo) MusicPlayer.getPlayInfos().get(MusicPlayer.getCurrentAudioId());
                        favoriteManager.addToPlaylist(PlayingActivity.this, 10L, musicInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    favButton.setImageResource(R.drawable.play_icn_loved);
                    favorited = true;
                }
                Intent intent = new Intent("com.quanetor.shanzaimusic.playlistcountchanged");
                sendBroadcast(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.playing_menu, menu);
        return true;
    }

    /**
     * update play mode of music
     */
    private void updatePlayMode() {
        // Shuffle mode 1 wins over the repeat mode. Otherwise repeat 1 shows single-track repeat
        // and 2 shows loop; any other repeat value leaves the icon unchanged and shows no toast.
        if (MusicPlayer.getShuffleMode() == 1) {
            playModeButton.setImageResource(R.drawable.play_icn_shuffle);
            Toast.makeText(getApplication(), getResources().getString(R.string.random_play),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        switch (MusicPlayer.getRepeatMode()) {
            case 1:
                playModeButton.setImageResource(R.drawable.play_icn_one);
                Toast.makeText(getApplication(), getResources().getString(R.string.play_one),
                        Toast.LENGTH_SHORT).show();
                break;
            case 2:
                playModeButton.setImageResource(R.drawable.play_icn_loop);
                Toast.makeText(getApplication(), getResources().getString(R.string.loop_play),
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Animated move to the page of the current queue position, one past the leading
        // placeholder.
        albumPager.setCurrentItem(MusicPlayer.getQueuePosition() + 1);
        // The player may be at work already (the Home disc, the same track again): its track,
        // state and mode show now, not only when they next change.
        updateTrackInfo();
        updateTrack();
        // Same choice as updatePlayMode but with no toasts, and any repeat mode other than 1 shows
        // the loop icon.
        playModeButton.setImageResource(MusicPlayer.getShuffleMode() == 1 ? R.drawable.play_icn_shuffle
                : MusicPlayer.getRepeatMode() == 1 ? R.drawable.play_icn_one : R.drawable.play_icn_loop);
    }

    @Override
    public void onResume() {
        super.onResume();
        lastPosition = -1;
        // The buffer bar starts full when the whole track is buffered, otherwise at the player's
        // percent; polling restarts on each resume.
        if (MusicPlayer.isFullyBuffered()) {
            updateBuffer(100);
        } else {
            updateBuffer(MusicPlayer.getBufferPercent());
        }
        progressHandler.postDelayed(progressUpdater, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending skips are dropped and the control looper quit, which ends ControlThread's loop;
        // the handler is then nulled, and progress polling and animators are stopped.
        controlHandler.removeCallbacksAndMessages(null);
        controlHandler.getLooper().quit();
        controlHandler = null;
        progressSeek.removeCallbacks(progressUpdater);
        releaseAnimators();
    }

    @Override
    public void updateQueue() {
        // An empty queue closes the screen. Otherwise every page is rebuilt through the adapter's
        // notifyDataSetChanged and the pager jumps, unanimated, to queue position + 1.
        if (MusicPlayer.getQueueSize() == 0) {
            MusicPlayer.clearQueue();
            finish();
        } else {
            pagerAdapter.notifyDataSetChanged();
            albumPager.setCurrentItem(MusicPlayer.getQueuePosition() + 1, false);
        }
    }

    private void updateFavIcon(boolean fav) {
        if (fav) {
            favButton.setImageResource(R.drawable.play_icn_loved);
        } else {
            favButton.setImageResource(R.drawable.play_rdi_icn_love);
        }
    }

    public void updateLrc() {
        // Non-empty rows replace the lyrics and hide the hint; null or an empty list resets the
        // view and shows the hint.
        List<LrcRow> lrcLines = loadLrcRows();
        if (lrcLines != null && lrcLines.size() > 0) {
            lrcHintText.setVisibility(View.INVISIBLE);
            lrcView.setLrcRows(lrcLines);
        } else {
            lrcHintText.setVisibility(View.VISIBLE);
            lrcView.reset();
        }
    }

    /**
     * Per-track refresh: backdrop, favorite state, lyrics and total time. The player's duration is
     * divided by 1000 before formatting, e.g. 245000 becomes 245.
     */
    public void updateTrack() {

        refreshBg();

        // Favorite state is rebuilt by a linear scan of playlist 10 for the current audio id; an
        // empty list leaves it false.
        favorited = false;
        long[] fplist = favoriteManager.getPlaylistIds(10L);
        long currentId = MusicPlayer.getCurrentAudioId();
        for (long id : fplist) {
            if (currentId == id) {
                favorited = true;
                break;
            }
        }
        updateFavIcon(favorited);
        updateLrc();

        /**
         * update track duration
         */
        durationText.setText(MediaQueryHelper.formatDurationLocalized(getApplication(),
                MusicPlayer.duration() / 1000));
    }

    /**
     * Brings the playback UI in line with the player: finds the visible page's view and its disc
     * animator, then either starts polling, shows the pause icon and runs needle-then-disc, or
     * stops polling, shows the play icon and parks both animations. Returns at once for an empty
     * queue.
     */
    public void updateTrackInfo() {

        if (MusicPlayer.getQueueSize() == 0) {
            return;
        }

        // instantiateItem on the current index returns that page's fragment; its view is adopted
        // only when it differs from the remembered one, with its animation cache turned off.
        TrackFragment trackFrag = (TrackFragment) albumPager.getAdapter()
                .instantiateItem(albumPager, albumPager.getCurrentItem());
        if (trackFrag != null) {
            View frag = trackFrag.getView();
            if (currentAlbumRef.get() != frag && frag != null) {
                ((ViewGroup) frag).setAnimationCacheEnabled(false);
                if (currentAlbumRef != null) {
                    currentAlbumRef.clear();
                }

                currentAlbumRef = new WeakReference<View>(frag);
                currentAlbumView = currentAlbumRef.get();
            }
        }
        if (currentAlbumView != null) {
            // The disc animator is stored on the page view under tag_animator; when no view is
            // remembered, the previous discAnimator stays.
            discAnimator = (ObjectAnimator) (currentAlbumView.getTag(R.id.tag_animator));
        }

        // A fresh AnimatorSet is made on each call, so the null check on it below always passes.
        animatorSet = new AnimatorSet();
        if (MusicPlayer.isPlaying()) {
            progressSeek.removeCallbacks(progressUpdater);
            progressSeek.postDelayed(progressUpdater, 200);
            playButton.setImageResource(R.drawable.play_rdi_btn_pause);
            if (animatorSet != null && discAnimator != null) {
                if (!discAnimator.isRunning()) {
                    if (needleAnimator == null) {
                        needleAnimator = ObjectAnimator.ofFloat(needle, "rotation", -30f, 0f);
                        needleAnimator.setDuration(200);
                        needleAnimator.setRepeatMode(0);
                        needleAnimator.setInterpolator(new LinearInterpolator());
                    }

                    // The needle settles first, then the disc spins; skipped while the disc is
                    // already running.
                    animatorSet.play(needleAnimator).before(discAnimator);

                    animatorSet.start();
                }
            }
        } else {
            progressSeek.removeCallbacks(progressUpdater);
            playButton.setImageResource(R.drawable.play_rdi_btn_play);
            if (needleAnimator != null) {
                // Reversing and then ending leaves the needle at its starting angle.
                needleAnimator.reverse();
                needleAnimator.end();
            }

            if (discAnimator != null && discAnimator.isRunning()) {
                discAnimator.cancel();
                // cancel pauses the disc, and its range is reset to one turn from the current
                // angle, e.g. stopped at 137 gives 137 to 497, so the next start carries on from
                // there.
                float rotate = (Float) discAnimator.getAnimatedValue();
                discAnimator.setFloatValues(rotate, rotate + 360);
            }
        }

        ignorePageChange = false;

        // The pager is brought back in line with the player (page = queue position + 1). The flag
        // is set before the move so the following onPageSelected does not send another skip.
        if (MusicPlayer.getQueuePosition() + 1 != albumPager.getCurrentItem()) {
            ignorePageChange = true;
            albumPager.setCurrentItem(MusicPlayer.getQueuePosition() + 1);
        }
    }

    public void updateBuffer(int percent) {
        // Buffer percent to the 0 to 1000 scale: 45 becomes 450.
        progressSeek.setSecondaryProgress(percent * 10);
    }

    public void loading(boolean loading) {
        progressSeek.setLoading(loading);
    }

    long lastPosition;

    private boolean initialized = true;
    /**
     * Polls the player: progress = 1000 * pos / duration, e.g. pos 30000 of 120000 gives 250, plus
     * the played-time text. A duration of zero or less, or at or above the bound below, leaves
     * both untouched. It re-posts itself on progressSeek every 200 ms while playing and removes
     * itself once playback stops.
     */
    private Runnable progressUpdater = new Runnable() {

        public void run() {
            if (progressSeek != null) {
                long pos = MusicPlayer.position();
                long duration = MusicPlayer.duration();
                if (duration > 0 && duration < 627080716L) {
                    progressSeek.setProgress((int) (1000 * pos / duration));
                    playedTimeText.setText(MediaQueryHelper.formatDuration(pos));
                }

                // loop the runnable
                if (!MusicPlayer.isPlaying()) {
                    progressSeek.removeCallbacks(progressUpdater);
                } else
                    progressSeek.postDelayed(progressUpdater, 200);
            }
        }
    };

    private void setupProgressListener() {
        if (progressSeek != null) {
            progressSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                int lastProgress = 0;

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // nothing
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
                    // Bar to track position: progress 250 with duration 120000 gives 30000. The
                    // lyrics follow every change, including the poller's setProgress calls; only
                    // user drags seek the player and update the played time.
                    int position = (int) (progress * MusicPlayer.duration() / 1000l);
                    lrcView.seekTo(position, true, fromuser);
                    if (fromuser) {
                        long seekPosition = position;
                        MusicPlayer.seek(seekPosition);

                        playedTimeText.setText(MediaQueryHelper.formatDuration(seekPosition));
                    }
                }

            });
        }
    }

    @Override
    public void onBackPressed() {
        // Animators and polling are stopped after the base class has handled the back press.
        super.onBackPressed();
        releaseAnimators();
        progressSeek.removeCallbacks(progressUpdater);
    }

    /**
     * Ends and drops the disc, needle and set animators and forgets the current album view;
     * updateTrackInfo rebuilds the needle on demand, while AlbumPageTransformer starts nothing
     * until it does.
     */
    private void releaseAnimators() {
        currentAlbumView = null;
        if (discAnimator != null) {
            discAnimator.end();
            discAnimator = null;
        }

        if (needleAnimator != null) {
            needleAnimator.end();
            needleAnimator = null;
        }

        if (animatorSet != null) {
            animatorSet.end();
            animatorSet = null;
        }
    }

    /**
     * Runs for each page on every scroll frame. A page exactly centred (0) starts needle-then-disc
     * if playing and its disc is idle; pages at exactly -1, -2 or 1 have their disc reset to 0 and
     * ended; a page in between, mid-swipe, gets the needle returned and its disc paused at its
     * current angle. Each branch overwrites the shared discAnimator field, which ends up holding
     * the page transformed last.
     */
    public class AlbumPageTransformer implements ViewPager.PageTransformer {
        public void transformPage(View view, float position) {
            if (position == 0.0f) {
                if (MusicPlayer.isPlaying()) {
                    discAnimator = (ObjectAnimator) view.getTag(R.id.tag_animator);
                    if (discAnimator != null) {
                        if (!discAnimator.isRunning()) {
                            if (needleAnimator != null) {
                                animatorSet = new AnimatorSet();
                                animatorSet.play(needleAnimator).before(discAnimator);

                                animatorSet.start();
                            }
                        }
                    }
                }
            } else if (position == -1.0f || position == -2.0f || position == 1.0f) {
                discAnimator = (ObjectAnimator) view.getTag(R.id.tag_animator);
                if (discAnimator != null) {
                    // With a single value of 0, ending the animator snaps the disc back to 0
                    // degrees.
                    discAnimator.setFloatValues(0f);
                    discAnimator.end();
                    discAnimator = null;
                }
            } else {
                if (needleAnimator != null) {
                    needleAnimator.reverse();
                    needleAnimator.end();
                }

                discAnimator = (ObjectAnimator) view.getTag(R.id.tag_animator);

                if (discAnimator != null) {
                    discAnimator.cancel();

                    float rotate = (Float) discAnimator.getAnimatedValue();
                    discAnimator.setFloatValues(rotate, rotate + 360);
                }
            }
        }
    }

    class PlaybackPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * pages still to be recreated after a data change
         */
        private int pendingRefreshes = 0;

        public PlaybackPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pages 0 and queue length + 1 are placeholders with empty art; real page p uses album art
         * p - 1, or empty art if the array is empty. A non-empty art array must hold at least as
         * many entries as the queue.
         */
        @Override
        public Fragment getItem(int position) {
            // placeholder pages at both ends of the queue
            if ((position == MusicPlayer.getQueue().length + 1)

                    || (position == 0)) {
                return TrackFragment.newInstance("");
            }

            String[] albumArts = MusicPlayer.getAlbumArtArray();
            if (albumArts.length == 0) {
                return TrackFragment.newInstance("");
            }

            return TrackFragment.newInstance(albumArts[position - 1]);
        }

        @Override
        public int getCount() {
            // Two extra pages for the placeholders: a queue of 5 gives 7 pages.
            return MusicPlayer.getQueue().length + 2;
        }

        @Override
        public void notifyDataSetChanged() {
            // Arms POSITION_NONE for the next getCount() lookups, so each existing page is dropped
            // and rebuilt instead of kept.
            pendingRefreshes = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Once the counter runs out, the default position rule applies again.
            if (pendingRefreshes > 0) {
                pendingRefreshes--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_playing;
    }

    public class FixedDurationScroller extends Scroller {
        /**
         * Every page scroll takes 390 ms whatever duration the pager asks for; both startScroll
         * overloads pass it on.
         */
        private int scrollDuration = 390;

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }
}
