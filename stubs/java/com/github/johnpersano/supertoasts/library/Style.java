// Stand-in for SuperToasts' Style (com.github.johnpersano:supertoasts), not served by any registry.
package com.github.johnpersano.supertoasts.library;

/**
 * The settings of one toast, filled in through the setters of {@link SuperActivityToast}.
 */
public class Style {
    public String text = "";
    public int duration = 2000;
    public int color;
    public int buttonIconResource;
    public boolean touchToDismiss;
    public int animations;
}
