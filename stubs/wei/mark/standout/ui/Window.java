/*
 * Small working replacement for the StandOut floating-window library's Window, which no registry
 * here serves: the frame of one floating window, placed in the WindowManager by StandOutWindow.
 */
package wei.mark.standout.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.StandOutWindow.StandOutLayoutParams;

public class Window extends FrameLayout {
    private final StandOutWindow mContext;
    private final int mId;

    public Window(StandOutWindow context, int id) {
        super(context);
        mContext = context;
        mId = id;
    }

    @Override
    public StandOutLayoutParams getLayoutParams() {
        return (StandOutLayoutParams) super.getLayoutParams();
    }

    /** The body sees each touch first; what it leaves goes to the window's moving and coasting. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!mContext.onTouchBody(mId, this, this, event)) {
            mContext.onTouchHandleMove(mId, this, event);
        }
        return true;
    }

    public Editor edit() {
        return new Editor();
    }

    /** Changes to the window's layout params, applied together by commit(). */
    public class Editor {
        private final StandOutLayoutParams mParams = getLayoutParams();

        public Editor setAlpha(float alpha) {
            mParams.alpha = alpha;
            return this;
        }

        public Editor setPosition(int x, int y) {
            mParams.x = x;
            mParams.y = y;
            return this;
        }

        public void commit() {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.updateViewLayout(Window.this, mParams);
        }
    }
}
