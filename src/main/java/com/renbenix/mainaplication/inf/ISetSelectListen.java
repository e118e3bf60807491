/*
 * Lets a component register the listener that is told of each selection and of its end.
 */
package com.renbenix.mainaplication.inf;

public interface ISetSelectListen {
    void setOnSelectListen(IOnSelectActionWithEnd listen);
}
