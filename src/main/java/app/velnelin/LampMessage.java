/*
 * Serializable holder for one lamp message. It keeps two text parts for the front side, two for
 * the back, a rotation, a wait in seconds and a speed. When wait or speed is 0, LampDisplayThread
 * uses the configured default.
 */
package app.velnelin;

import java.io.Serializable;

public class LampMessage implements Serializable {
    private VelneLinController.LampRotation rotation;
    private String[] textFront, textBack;
    private int wait;
    private int speed;
    public LampMessage() {
    };

    /**
     * Needs at least four strings; rotation none and zero wait and speed select the defaults.
     */
    public LampMessage(String[] texts) {
        this(texts, VelneLinController.LampRotation.none, 0, 0);
    }

    /**
     * texts[0] and texts[1] become the front parts and texts[2] and texts[3] the back parts; a
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    public LampMessage(String[] texts, VelneLinController.LampRotation rotation, int wait, int speed) {
        this.rotation = rotation;
        this.textFront = new String[] {texts[0], texts[1]};
        this.textBack = new String[] {texts[2], texts[3]};
        this.wait = wait;
        this.speed = speed;
    }

    public VelneLinController.LampRotation getRotation() {
        return rotation;
    }

    public int getSpeed() {
        return speed;
    }

    public String[] getTextBack() {
        return textBack;
    }

    public String[] getTextFront() {
        return textFront;
    }

    public int getWait() {
        return wait;
    }

    public void setRotation(VelneLinController.LampRotation rotation) {
        this.rotation = rotation;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTextBack(String[] textBack) {
        this.textBack = textBack;
    }

    public void setTextFront(String[] textFront) {
        this.textFront = textFront;
    }

    public void setWait(int wait) {
        this.wait = wait;
    }

}
