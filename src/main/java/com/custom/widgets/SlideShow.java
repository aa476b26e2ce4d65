/*
 * Hosts a ViewPager of fragment pages that moves by itself every two seconds and pauses briefly
 * after the user touches it. The constructors inflate the layout and hand a fresh list of four
 * pages to a FragmentStatePagerAdapter backed by the hosting activity's fragment manager. While
 * the view is attached, the Timer in AutoSlide posts a tick to the UI thread; each tick asks
 * Directions for the next index and moves the pager. The index lives in the shared count field,
 * which both Directions and the pager's page-selected callback write. A swipe flag and a counter
 * decide when ticks are skipped.
 */
package com.custom.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.custom.testing.ScreenSlidePageFragment;
import com.custom.testing.ScreenSlidePageFragment1;
import com.custom.testing.ScreenSlidePageFragment2;
import com.custom.testing.ScreenSlidePageFragment3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SlideShow extends LinearLayout {


    private static final int NUM_PAGES = 5;

    private ViewPager mPager;
    private Context context;
    AppCompatActivity appCompatActivity;

    private PagerAdapter pagerAdapter;
    private AutoSlide autoSlide;

    /**
     * How many times generateFragments repeats the source list for the Left and Right slide types.
     */
    private int maxFragment = 10;
    private List<Fragment> fragments = new ArrayList<>();

    private SlideType slideType;

    /**
     * Current direction of the back-and-forth walk in Directions.LeftRight.
     */
    private Position DirectionType = Position.Left;
    private int swipingCounter = 0;
    /**
     * Ticks to wait after a touch before auto sliding resumes; with 2, the tick after a touch is
     * skipped and the next one moves the pager.
     */
    private int swipingTime = 2;
    /**
     * Current page index, shared by Directions and onPageSelected.
     */
    private int count = 0;
    private boolean isSwiping = false;
    public static String TTB = "TTB";

    public SlideShow(Context context) {
        super(context);
        init(context, pages());
    }

    public SlideShow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, pages());
    }

    public SlideShow(Context context, @Nullable AttributeSet attrs) {
        // Passes the attribute set's style attribute on as defStyleAttr, so attrs must be non-null
        // here.
        this(context, attrs, attrs.getStyleAttribute());
    }

    /**
     * The library's four slide pages, a new set for each view.
     */
    private static List<Fragment> pages() {
        return new ArrayList<Fragment>(Arrays.asList(new ScreenSlidePageFragment(), new ScreenSlidePageFragment1(),
                new ScreenSlidePageFragment2(), new ScreenSlidePageFragment3()));
    }

    private void init(Context context, List<Fragment> fragments) {
        LayoutInflater.from(context).inflate(R.layout.slideshow, this);

        // init passes LeftRight, so the page list is used as given and the pager has four pages.
        generateFragments(fragments, SlideType.LeftRight);

        mPager = findViewById(R.id.pager);


        // The pages go into the fragment manager of the activity that hosts this view.
        appCompatActivity = (AppCompatActivity) context;

        // Needs the context to be an AppCompatActivity, whose fragment manager holds the pages and
        // whose UI thread later runs the ticks.
        pagerAdapter = new ScreenSlidePagerAdapter(appCompatActivity.getSupportFragmentManager(), this.fragments);
        mPager.setAdapter(pagerAdapter);
        // Starts on the last of the four pages. This happens before the page listener is added, so
        // count stays 0 and the first tick moves the pager to page 0.
        mPager.setCurrentItem(3);
        Log.e(TTB, "pagerAdapter: " + pagerAdapter.getCount());

        // Any touch marks the pager as swiped; returning false leaves the event to the pager, so
        // the swipe itself still works.
        mPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isSwiping = true;
                return false;
            }
        });


        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Syncing count to the shown page lets auto sliding continue from wherever a swipe
                // or a setCurrentItem call left the pager.
                count = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Left and Right repeat the source list maxFragment times, adding the same fragment objects
     * again, so four pages give 40 entries. Every other type adopts the given list itself.
     */
    private void generateFragments(List<Fragment> sourceFragments, SlideType slideType) {
        this.slideType = slideType;
        if (this.slideType == SlideType.Left) {
            for (int x = 0; x < maxFragment; x++) {
                for (int i = 0; i < sourceFragments.size(); i++) {
                    fragments.add(sourceFragments.get(i));
                }
            }
        } else if (this.slideType == SlideType.Right) {
            for (int x = 0; x < maxFragment; x++) {
                for (int i = 0; i < sourceFragments.size(); i++) {
                    fragments.add(sourceFragments.get(i));
                }
            }
        } else {
            fragments = sourceFragments;
        }
    }

    /**
     * Auto sliding runs while the view is attached to a window; its timer would otherwise keep
     * ticking and hold the view and activity after they are gone.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach makes a new AutoSlide, and so a new Timer, which onDetachedFromWindow
        // cancels.
        autoSlide = new AutoSlide();
    }

    @Override
    protected void onDetachedFromWindow() {
        autoSlide.myTimer.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Serves pages straight from the list it was given, by position.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        public ScreenSlidePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    private enum SlideType {
        LeftRight, Left, Right, LeftReturnBeginning, RightReturnBeginning
    }

    private enum Position {
        Left, Right
    }

    private class AutoSlide {

        /**
         * Runs its task on a background thread, at once and then every 2000 ms.
         */
        private Timer myTimer = new Timer();
        private Directions directions = new Directions();

        public AutoSlide() {
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    TimerMethod();
                }
            }, 0, 2000);
        }

        /**
         * ViewPager must be changed on the UI thread, so each timer tick is posted there.
         */
        private void TimerMethod() {
            appCompatActivity.runOnUiThread(Timer_Tick);
        }

        private Runnable Timer_Tick = new Runnable() {
            public void run() {

                // Example: a touch sets isSwiping. The next tick raises the counter to 1 and
                // skips; the tick after that reaches 2, clears the flag and moves the pager.
                if (isSwiping) {
                    swipingCounter++;
                }
                if (swipingCounter == swipingTime) {
                    swipingCounter = 0;
                    isSwiping = false;
                }

                // While the user swipes the pager is left alone; otherwise it steps back and
                // forth.
                if (!isSwiping) {
                    mPager.setCurrentItem(directions.LeftRight());
                }

            }
        };


    }

    private class Directions {

        /**
         * Walks the index up to the last page and back down, turning at both ends. Taken alone,
         * from count 0 with four pages, it returns 0, 1, 2, 3, 2, 1, 0, 1 and so on.
         * onPageSelected also writes count, so the page the pager reports feeds into this walk.
         */
        public int LeftRight() {

            int returnNum = 0;

            Log.e(TTB, "isSwiping: LeftRight" + swipingCounter + ", " + isSwiping);
            if (DirectionType == Position.Left) {
                Log.e(TTB, "isSwiping: Left" + swipingCounter + ", " + isSwiping);
                if (count > -1) {
                    returnNum = count;
                }
                // At the last index the direction flips. count becomes size - 2, so after the
                // increment below it is size - 1, and the first Right step returns size - 2.
                if (count == fragments.size() - 1) {
                    DirectionType = Position.Right;
                    count = fragments.size() - 2;
                }
                Log.e(TTB, "count ++: " + count);
                count++;


            } else {

                Log.e(TTB, "isSwiping: Right" + swipingCounter + ", " + isSwiping);

                if (count > 0) {
                    count--;
                    returnNum = count;
                }

                // Reaching 0 flips back to Left with count 1, so the next Left step returns 1
                // instead of repeating 0.
                if (count == 0) {
                    DirectionType = Position.Left;
                    count = 1;

                }

                Log.e(TTB, "count --: " + count);


            }

            return returnNum;

        }

        /**
         * Steps forward and wraps, resetting count to 0 once it reaches the size: with four pages
         * it returns 0, 1, 2, 3, 0 and so on.
         */
        public int Left() {
            Log.e(TTB, "isSwiping: " + swipingCounter + ", " + isSwiping);
            int returnNum = 0;
            if (count == fragments.size()) {
                count = 0;
                Log.e(TTB, "count == (fragments.length ): " + count);
            }

            if (count > -1) {
                returnNum = count;
            }
            Log.e(TTB, "count ++: " + count);
            count++;
            return returnNum;
        }

        /**
         * Steps backward and wraps: a count of -1 becomes size - 1, so starting from 1 it returns
         * 1, 0, 3, 2 and so on.
         */
        public int Right() {

            int returnNum = fragments.size() - 1;

            Log.e(TTB, "isSwiping: " + swipingCounter + ", " + isSwiping);

            if (count == -1) {
                count = fragments.size() - 1;
                Log.e(TTB, "count == (fragments.length ): " + count);

            }

            if (count > -1) {
                returnNum = count;
            }

            Log.e(TTB, "count ++: " + count);
            count--;

            return returnNum;
        }

    }
}
