// Stand-in for SlideToConfirm's slide listener: b() on start, a(percent) while moving, c() let go short, a() at the end.
package com.chinalwb.slidetoconfirmlib;

public interface b_2 {
    void b();

    void a(float percent);

    void c();

    void a();
}
