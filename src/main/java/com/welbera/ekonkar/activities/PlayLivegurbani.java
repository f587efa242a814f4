/*
 * Live stream screen: initViews reads the arguments, sets the header, the back ripple and the
 * cover image, and starts playback at once. isplay records whether the stream is playing and
 * decides what the next tap on the play button does. The static simpleExoPlayer is shared across
 * the process. startPlaying builds it only when it is null, and onStop releases it and sets it to
 * null, so the next start builds a fresh one.
 */
package com.welbera.ekonkar.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welbera.ekonkar.R;
import com.welbera.ekonkar.utils.RippleView;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

/**
 * Plays one live stream (args "url", "name", "imageurl") from the moment it opens; the play
 * button toggles stop and play. The player is static so PlayGurbaniOffline can stop it, and it
 * is released when this screen stops.
 */
public class PlayLivegurbani extends BaseActivity {
    /**
     * Null whenever no live player exists, so any code that touches it must check for null first.
     */
    public static SimpleExoPlayer simpleExoPlayer;
    /**
     * Set only when a new player is built; each later start prepares the player with this same
     * source again.
     */
    MediaSource audioSource;
    ImageView play;
    boolean isplay = false;
    String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_play_livegurbani, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Requires arguments carrying "url", "name" and "imageurl"; the URL is kept because the
        // player may be rebuilt after onStop.
        url = getArguments().getString("url");
        TextView header = (TextView) view.findViewById(R.id.header);
        header.setText(getArguments().getString("name"));
        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        RippleView ripple_back = (RippleView) view.findViewById(R.id.ripple_back);
        ripple_back.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });

        ImageView image = (ImageView) view.findViewById(R.id.image);
        Glide.with(getActivity()).load(getArguments().getString("imageurl"))
                .placeholder(R.drawable.background_fill).into(image);

        play = (ImageView) view.findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isplay) {
                    startPlaying();
                } else {
                    stopPlaying();
                }
            }
        });
        // Playback begins as soon as the view is built, without waiting for a tap.
        startPlaying();
    }

    /**
     * Builds the player on first use (or after onStop released it), plays the stream and stops
     * MainActivity's song so the two don't play together.
     */
    private void startPlaying() {
        if (simpleExoPlayer == null) {
            simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(),
                    new DefaultTrackSelector(new Handler()), new DefaultLoadControl());
            audioSource = new ExtractorMediaSource(Uri.parse(url),
                    new DefaultHttpDataSourceFactory("ExoPlayer Demo"), new DefaultExtractorsFactory(), null, null);
        }
        // Prepare runs on every start, because stopPlaying's stop puts the player back into the
        // idle state, and it must be prepared again before it can play.
        simpleExoPlayer.prepare(audioSource);
        simpleExoPlayer.setPlayWhenReady(true);
        MainActivity.getMainActivity().stopSong(getActivity());
        play.setImageResource(R.drawable.stop);
        isplay = true;
    }

    private void stopPlaying() {
        // Only stops the player and keeps it, so the next start reuses it and prepares it again.
        simpleExoPlayer.stop();
        play.setImageResource(R.drawable.play);
        isplay = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Null if the player was never built or was already released.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.stop();
            simpleExoPlayer.release();
            simpleExoPlayer = null;
        }
        // Resets the button so the screen shows play when it comes back; since the player is gone,
        // the next tap builds a new one.
        play.setImageResource(R.drawable.play);
        isplay = false;
    }
}
