/*
 * Ties each appliance type to the drawable resource used as its image; getid returns that resource
 * id.
 */
package com.renbenix.mainaplication.view;

import com.renbenix.mainapp.hong.R;

/**
 * Twenty-six constants. Reordering them changes what ordinal() and values() return for each, which
 * matters to any code that indexes by position.
 */
public enum ElericImage {

    AC(R.drawable.eleric_ac),
    TV(R.drawable.eleric_tv),
    TOPLIGHT(R.drawable.eleric_toplight),
    TEMP(R.drawable.eleric_temp),
    SWITCH(R.drawable.eleric_switch),
    SOCKET(R.drawable.eleric_soket),
    DESKLIGHT(R.drawable.eleric_desklight),
    SMOKE(R.drawable.eleric_smoke),
    WASHMACHINE(R.drawable.eleric_washing_machine),
    SECRET(R.drawable.eleric_secret),
    TOPBOX(R.drawable.eleric_topbox),
    LIGHT(R.drawable.eleric_light),
    GAS(R.drawable.eleric_gas),
    FRIAGE(R.drawable.eleric_frige),
    CAMER(R.drawable.eleric_camer),
    COMPUT(R.drawable.eleric_comput),
    CURTAIN(R.drawable.eleric_curtain),
    MUSICBOX(R.drawable.eleric_musicbox),
    HF(R.drawable.eleric_hf),
    DOOR(R.drawable.eleric_door),
    HEATING(R.drawable.eleric_heating),
    AIR_SENSOR(R.drawable.eleric_air_detact),
    WATERDISPER(R.drawable.eleric_waterdisper),
    WATERHEATER(R.drawable.eleric_waterheater),
    OVEN(R.drawable.eleric_oven),
    REVOGI(R.drawable.eleric_revogi);

    /**
     * Set once by the constructor. Each value is a generated R.drawable id, which is not a stable
     * number across builds.
     */
    final int imageid;

    ElericImage(int imageid) {
        this.imageid = imageid;
    }

    public int getid() {
        return imageid;
    }

}
