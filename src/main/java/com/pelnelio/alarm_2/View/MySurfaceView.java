/*
 * Draws a bitmap onto a SurfaceView, letterboxed to keep its aspect ratio, and lets the user pan
 * it with one finger and pinch-zoom it with two. The view is described by two rectangles:
 * mRectSrc, the part of the bitmap in image pixels centred on mCenterX and mCenterY, and mRectDes,
 * where that part lands on the surface; every draw scales the first into the second.
 * surfaceChanged supplies the surface size and setBitmap the image size, and each of them resets
 * zoom and centre through init, while touch events move the centre or change the scale, recompute
 * the rectangles and redraw. All of this state is guarded by a lock on the class object, shared by
 * every instance, and drawing stops between surfaceDestroyed and the next surfaceCreated.
 */
package com.pelnelio.alarm_2.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    // 屏幕宽高
    int mSurfaceWidth;
    int mSurfaceHeight;
    // 图片宽高
    int mImageWidth;
    int mImageHeight;

    private OnMyClickLinster clickLinster;

    private Bitmap mBitmap;

    /**
     * Centre of mRectSrc, in image pixel coordinates.
     */
    private int mCenterX;
    private int mCenterY;
    /**
     * Upper bound for mCurrentScale, recomputed in init unless mMaxZoom is positive.
     */
    private float mCurrentMaxScale = MAX_ZOOM_SCALE;
    private float mMaxZoom = 0f; // 调用者设定的最大缩放，0 为按图片计算
    private float mCurrentScale = MIN_ZOOM_SCALE;
    /**
     * One of NONE, DRAG or ZOOM, set by onTouch.
     */
    private int mStatus = 0;

    private final static float MIN_ZOOM_SCALE = 1f;
    private final static float MAX_ZOOM_SCALE = 4f;

    /**
     * Multiplying by this forces float division where both operands are ints.
     */
    private final static float FLOAT_TYPE = 1.0f;
    /**
     * Cleared while the surface is destroyed, so showBitmap does not lock a canvas during that
     * time.
     */
    private boolean mDrawFlag = true;

    private Rect mRectSrc = new Rect();
    private Rect mRectDes = new Rect();

    /**
     * Last touch position; each drag step measures from here and then replaces it.
     */
    private PointF mStartPoint = new PointF();
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;


    /**
     * Finger spacing at the previous zoom step, so each step applies only the change since then.
     */
    private float mStartDistance = 0f;
    private SurfaceHolder mSurHolder = null;

    /**
     * <b>视频源帧数据的宽高</b>
     */
    private int mVideoWidth = 1080;
    private int mVideoHeight = 753;

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurHolder = getHolder();
        mSurHolder.addCallback(this);
        setOnTouchListener(this);
    }

    private void init() {
        // Example: a 1920x1080 image on a 1080x607 surface gives min(1080/607, 1920/1080) ≈ 1.78,
        // times 12 ≈ 21.3 as the zoom limit; the result is never below 1.
        mCurrentMaxScale = mMaxZoom > 0 ? mMaxZoom : Math.max(
                MIN_ZOOM_SCALE,
                Math.min(mImageHeight * FLOAT_TYPE / mSurfaceHeight, mImageWidth
                        * FLOAT_TYPE / mSurfaceWidth) * 12.0f);
        mCurrentScale = MIN_ZOOM_SCALE;
        mCenterX = mImageWidth / 2;
        mCenterY = mImageHeight / 2;
        // 初始化显示区域Rect
        calcRect();
        // Registered again on every init.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v != null && clickLinster != null){
                    Log.i("VideoShowActivity","点击....");
                    clickLinster.onClick();
                }
            }
        });
    }

    /**
     * 将截取区域限制在图片范围内，并据此修正中心点
     */
    private void adjustCenter() {
        int srcWidth = mRectSrc.right - mRectSrc.left;
        int srcHeight = mRectSrc.bottom - mRectSrc.top;

        // Example: image width 1000, clip width 400 and centre 100 would start the clip at -100,
        // so the centre moves to 200 and the clip spans 0 to 400; the right edge is handled the
        // same way, and the clip width never changes.
        if (mCenterX - srcWidth / 2 < 0) {
            mCenterX = srcWidth / 2;
            mRectSrc.left = 0;
            mRectSrc.right = srcWidth;
        } else if (mCenterX + srcWidth / 2 >= mImageWidth) {
            mCenterX = mImageWidth - srcWidth / 2;
            mRectSrc.right = mImageWidth;
            mRectSrc.left = mRectSrc.right - srcWidth;
        } else {
            mRectSrc.left = mCenterX - srcWidth / 2;
            mRectSrc.right = mRectSrc.left + srcWidth;
        }

        if (mCenterY - srcHeight / 2 < 0) {
            mCenterY = srcHeight / 2;
            mRectSrc.top = 0;
            mRectSrc.bottom = srcHeight;
        } else if (mCenterY + srcHeight / 2 >= mImageHeight) {
            mCenterY = mImageHeight - srcHeight / 2;
            mRectSrc.bottom = mImageHeight;
            mRectSrc.top = mRectSrc.bottom - srcHeight;
        } else {
            mRectSrc.top = mCenterY - srcHeight / 2;
            mRectSrc.bottom = mRectSrc.top + srcHeight;
        }

    }

    /**
     * 根据图片宽高比和缩放比例计算目标显示区域与图片截取区域
     */
    private void calcRect() {
        // If the image is relatively narrower than the surface, the height fills and the width
        // shrinks; otherwise the width fills. For a 1920x1080 image on a 1080x1920 surface, ratio
        // 1.78 exceeds 0.56, so the target is 1080x607.
        float ratio = mImageWidth * FLOAT_TYPE / mImageHeight;
        int destWidth = mSurfaceWidth;
        int destHeight = mSurfaceHeight;
        // 按图片宽高比适配屏幕
        if (ratio < mSurfaceWidth * FLOAT_TYPE / mSurfaceHeight) {
            destWidth = (int) (mSurfaceHeight * ratio);
        } else {
            destHeight = (int) (mSurfaceWidth / ratio);
        }
        // 按缩放比例放大目标显示区域，不超过屏幕
        if (mCurrentScale > MIN_ZOOM_SCALE) {

            destWidth = Math.min(mSurfaceWidth, (int) (destWidth * mCurrentScale));

            destHeight = Math.min(mSurfaceHeight, (int) (destHeight * mCurrentScale));

        } else {
            // Scales at or below 1 snap back to exactly 1.
            mCurrentScale = MIN_ZOOM_SCALE;
        }

        mRectDes.left = (mSurfaceWidth - destWidth) / 2;
        mRectDes.top = (mSurfaceHeight - destHeight) / 2;

        mRectDes.right = mRectDes.left + destWidth;
        mRectDes.bottom = mRectDes.top + destHeight;

        // 再设置结果图片的截取区域
        // 目标图片宽高比，必须保持与实际显示区域的宽高比一致，否则图片将要被拉伸
        float destRatio = destWidth * FLOAT_TYPE / destHeight;
        int clipWidth;
        int clipHeight;
        // The clip is the image divided by the scale along the limiting axis, and the other side
        // follows destRatio so the clip has the target's shape. Continuing the example, destRatio
        // 0.89 is below 1.78, so the clip is 1920/2 = 960 wide and about 1079 tall.
        if (destRatio > ratio) {
            clipHeight = (int) (mImageHeight / mCurrentScale);
            clipWidth = (int) (clipHeight * destRatio);
        } else {
            clipWidth = (int) (mImageWidth / mCurrentScale);
            clipHeight = (int) (clipWidth / destRatio);
        }

        // The clip is centred on the current centre but not clamped here; zoomAcition follows with
        // adjustCenter to pull it inside the image.
        mRectSrc.left = mCenterX - ((clipWidth) / 2);
        mRectSrc.top = mCenterY - ((clipHeight) / 2);
        mRectSrc.right = mRectSrc.left + clipWidth;
        mRectSrc.bottom = mRectSrc.top + clipHeight;
    }

    public void setMaxZoom(float maxZoom) {
        // A positive value is kept across later init calls; zero or less makes the next init
        // compute the limit from image and surface sizes.
        this.mMaxZoom = this.mCurrentMaxScale = maxZoom;
    }


    public void setBitmap(Bitmap source, int videoWidth, int videoHeight) {
        // A null frame is ignored and the previous bitmap stays.
        if (source == null) {
            return;
        }
        synchronized (MySurfaceView.class) {

            mBitmap = source;
            // Only a change of image size resets zoom and centre, so later frames of the same size
            // keep the user's view.
            if (mImageHeight != mBitmap.getHeight()
                    || mImageWidth != mBitmap.getWidth()) {
                mImageHeight = mBitmap.getHeight();
                mImageWidth = mBitmap.getWidth();
                init();
            }
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;

            showBitmap();
        }
    }

    private void showBitmap() {
        synchronized (MySurfaceView.class) {
            if (mDrawFlag) {
                Canvas canvas = getHolder().lockCanvas();
                if (canvas != null) {
                    if (mBitmap != null) {
                        // The black fill covers the letterbox bars around mRectDes.
                        canvas.drawColor(Color.BLACK);
                        canvas.drawBitmap(mBitmap, mRectSrc, mRectDes, null);
                    }
                    // Reached only when a canvas was obtained, so every successful lock is
                    // released and posted.
                    getHolder().unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    private void dragAction(MotionEvent event) {
        synchronized (MySurfaceView.class) {
            PointF curPoint = new PointF();
            curPoint.set(event.getX(), event.getY());
            // Deltas come from integer-truncated coordinates of this event and the previous one.
            int deltaX = (int) curPoint.x - (int) mStartPoint.x;
            int deltaY = (int) curPoint.y - (int) mStartPoint.y;
            mStartPoint = curPoint;
            // 移动中心点
            mCenterX = mCenterX - deltaX;
            mCenterY = mCenterY - deltaY;
            adjustCenter();
            showBitmap();
        }
    }

    private void zoomAcition(MotionEvent event) {
        synchronized (MySurfaceView.class) {
            float distance = spacing(event);
            // Example: spacing growing from 200 to 220 multiplies the scale by 1.1, so 2.0 becomes
            // 2.2, and the result is then clamped between 1 and mCurrentMaxScale.
            float delt = distance / mStartDistance;
            mStartDistance = distance;
            mCurrentScale *= delt;
            mCurrentScale = Math.max(MIN_ZOOM_SCALE,
                    Math.min(mCurrentScale, mCurrentMaxScale));

            // calcRect must run before adjustCenter because the new scale changes the clip size
            // that adjustCenter clamps.
            calcRect();
            adjustCenter();
            showBitmap();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mStartPoint.set(event.getX(), event.getY());
                mStatus = DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStatus == DRAG) {
                    dragAction(event);
                } else if (event.getPointerCount() == 1) {
                    return true;
                } else { // 双指滑动
                    zoomAcition(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                float distance = spacing(event);
                // A second finger closer than 10 pixels leaves the mode unchanged, which also
                // keeps mStartDistance away from near zero before it is used as a divisor.
                if (distance > 10f) {
                    mStatus = ZOOM;
                    mStartDistance = distance;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Falls through to default, which only breaks.
                mStatus = NONE;
            default:
                break;
        }
        // Returning false lets the view's own touch handling run too, which is what delivers taps
        // to the click listener set in init.
        return false;
    }

    /**
     * 计算两指间的距离
     */
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so it is only called while at least two fingers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (MySurfaceView.class) {
            mDrawFlag = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (MySurfaceView.class) {
            // calcRect inside init overwrites this; both surface sizes must be set before init
            // divides by them.
            mRectDes.set(0, 0, width, height);
            mSurfaceHeight = height;
            mSurfaceWidth = width;
            // Resizing the surface therefore resets zoom and centre.
            init();

            if (mBitmap != null) {
                showBitmap();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (MySurfaceView.class) {
            // Taken under the same lock as showBitmap, so a draw in progress finishes before this
            // returns.
            mDrawFlag = false;
        }
    }

    public interface OnMyClickLinster{
        void onClick();
    }

    public void setClickLinster(OnMyClickLinster clickLinster){
        this.clickLinster = clickLinster;
    }
}
