package com.renbenix.mainaplication.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbenix.mainaplication.db.models.ElericApliace;
import com.renbenix.mainapp.hong.R;

/**
 * Music box remote: power, play/pause, previous/next, volume, mute and the loop modes, each button
 * tagged with its MUSIC_BOX_* command.
 * A tap sends the learned code (or opens learning), a long press relearns it.
 */
public class HFControlMusicFragmet extends HFControlModelFragment {

    public HFControlMusicFragmet(ElericApliace m) {
        super(m);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hf_controler_music, null);
        listenTagged((ViewGroup) v);
        return v;
    }

    /**
     * Tagged buttons report their clicks here directly, also when the screen is shown inside
     * another fragment.
     */
    private void listenTagged(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof ViewGroup) {
                listenTagged((ViewGroup) view);
            } else if (view.getTag() != null && !TextUtils.isEmpty(view.getTag().toString())) {
                view.setOnClickListener(this);
            }
        }
    }
}
