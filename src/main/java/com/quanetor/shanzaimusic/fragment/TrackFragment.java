package com.quanetor.shanzaimusic.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quanetor.shanzai.R;

/**
 * One page of the playing screen's cover pager: the track's cover as a round disc. The page's
 * root view carries, under R.id.tag_animator, the animator that turns the disc; PlayingActivity
 * starts and stops it with playback.
 */
public class TrackFragment extends Fragment {
    private static final String ARG_ALBUM_ART = "albumArt";

    /** albumArt: cover URL; "" for an empty disc (the pager's placeholder pages). */
    public static TrackFragment newInstance(String albumArt) {
        TrackFragment fragment = new TrackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ALBUM_ART, albumArt);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_track, container, false);
        SimpleDraweeView disc = (SimpleDraweeView) root.findViewById(R.id.track_disc);
        disc.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        disc.getHierarchy().setPlaceholderImage(new ColorDrawable(0xFF222222));
        String albumArt = getArguments() != null ? getArguments().getString(ARG_ALBUM_ART) : null;
        if (!TextUtils.isEmpty(albumArt)) {
            disc.setImageURI(albumArt);
        }
        // one turn in 25 s, for as long as it runs
        ObjectAnimator animator = ObjectAnimator.ofFloat(disc, "rotation", 0f, 360f);
        animator.setDuration(25000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        root.setTag(R.id.tag_animator, animator);
        return root;
    }

    @Override
    public void onDestroyView() {
        ((ObjectAnimator) getView().getTag(R.id.tag_animator)).cancel();
        super.onDestroyView();
    }
}
