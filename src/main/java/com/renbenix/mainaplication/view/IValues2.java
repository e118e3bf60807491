package com.renbenix.mainaplication.view;

/**
 * Two-line item contract supplying a title and a subtitle.
 */
public interface IValues2 {
    String getTitle();

    String getSubTitle();
}
