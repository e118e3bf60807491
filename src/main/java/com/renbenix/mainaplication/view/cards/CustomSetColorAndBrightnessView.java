/*
 * Binds the color and brightness card. build sets the two sliders from the card's stored
 * positions, enables or disables each one, and attaches listeners that pass new positions to the
 * card's callbacks. The callbacks are fetched from the card each time an event fires rather than
 * at build, so a callback set on the card later is still used.
 */
package com.renbenix.mainaplication.view.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.dexafree.materialList.cards.internal.BaseCardItemView;
import com.renbenix.mainapp.hong.R;

/**
 * BasicCard UI representation
 */
public class CustomSetColorAndBrightnessView extends BaseCardItemView<CustomSetColorAndBrightnessCard>{

    public CustomSetColorAndBrightnessView(Context context) {
        super(context);
    }

    public CustomSetColorAndBrightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSetColorAndBrightnessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(final CustomSetColorAndBrightnessCard card) {
        super.build(card);
        SeekBar setLight = (SeekBar)findViewById(R.id.seekBarLight);
        SeekBar setColor = (SeekBar)findViewById(R.id.seekBarColor);
        // On a reused view the previous listeners are still attached at this point. They ignore
        // these changes because the changes are not from the user.
        setLight.setProgress(card.getCurrentLight());
        setColor.setProgress(card.getCurrentColor());

        // Both sliders are re-enabled first, so a reused view drops a disabled state left by an
        // earlier card. Then each slider is disabled if its flag is false.
        setColor.setEnabled(true);
        setLight.setEnabled(true);
        if (!card.isColorAvalib){
            setColor.setEnabled(false);
        }
        if (!card.isLightAvalib){
            setLight.setEnabled(false);
        }
        setLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While the thumb moves, only changes made by the user are reported. Changes made
                // in code, such as the setProgress calls in build, arrive with fromUser false and
                // are skipped.
                if (card.getOnLightGet()!=null&&fromUser){//（fromUser：用户操作）
                    card.getOnLightGet().onPositonGet(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the final position is sent again, so a drag reports its end value
                // twice: once from the last progress change and once here.
                if (card.getOnLightGet()!=null){
                    card.getOnLightGet().onPositonGet(seekBar.getProgress());
                }
            }
        });

        setColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same rule as the brightness slider: only the user's moves are reported while
                // dragging.
                if (card.getOnColorGet()!=null&&fromUser){//（fromUser：用户操作）
                    card.getOnColorGet().onPositonGet(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Sends the final color position on release, even when the slider did not move.
                if (card.getOnColorGet()!=null){
                    card.getOnColorGet().onPositonGet(seekBar.getProgress());
                }
            }
        });
    }
}
