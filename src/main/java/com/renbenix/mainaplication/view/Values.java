/*
 * Immutable holder of a display text, an image identifier and a type. toString returns the text,
 * so widgets that print items through toString show it.
 */
package com.renbenix.mainaplication.view;

import com.renbenix.mainaplication.util.ElericApliasType;

public class Values {

    public final String content;
    public final String imageID;
    public final ElericApliasType type;
    public Values(String content,String logo,ElericApliasType type){
        this.content = content;
        this.imageID =logo;
        this.type = type;
    }

    @Override
    public String toString() {
        return content;
    }

}
