// Stand-in for SlideToConfirm's slide listener: onSlideStart, onSlideMove(percent) while moving, onSlideCancel let go short, onSlideDone at the end.
package com.chinalwb.slidetoconfirmlib;

public interface ISlideListener {
    void onSlideStart();

    void onSlideMove(float percent);

    void onSlideCancel();

    void onSlideDone();
}
