/*
 * Shows a "current/total" page counter. showPage acts only when the page number changes. With
 * showImmediately it restarts a java.util.Timer and schedules a PaginationHideTask 2000 ms later;
 * otherwise it hides at once. resetPage clears the stored page so the same number can show again,
 * and release cancels the timer and drops the inflated views.
 */
package com.obletec.bplusc.reader.mag;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnoto.client.R;

import java.util.Timer;

public class PaginationView extends RelativeLayout
{
    private RelativeLayout container;
    private TextView pageText;
    private Timer timer;
    private Context context;
    /** 当前页 */
    private int currentPage = -1;
    Handler handler = new PaginationHandler(this);

    public PaginationView(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    public PaginationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView()
    {
        // Inflating with this view as root attaches the layout and returns the root, so container
        // is this PaginationView itself.
        container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pagination_layout, this);
        pageText = (TextView) container.findViewById(R.id.page);
    }

    /** 显示当前页码 */
    public final void showPage(int pageNumber, int pageCount, boolean showImmediately)
    {
        // A repeated number returns early, so it neither re-shows the counter nor delays the
        // pending task; resetPage sets -1 to allow it again.
        if (currentPage != pageNumber)
        {
            currentPage = pageNumber;

            if (!showImmediately)
            {
                // 立即隐藏
                hide();
            }
            else
            {
                // The earlier page's pending task is cancelled and a new Timer made, because a
                // cancelled Timer cannot schedule again.
                if (timer != null)
                {
                    timer.cancel();
                    timer = null;
                }

                timer = new Timer();

                // Page 0 hides the counter instead of showing "0/n", and the new Timer then has no
                // task.
                if (pageNumber != 0)
                {
                    // 设置text文本，通过timer选择显示与不显示
                    pageText.setText(pageNumber + "/" + pageCount);
                    show();
                    timer.schedule(new PaginationHideTask(this), 2000);

                }
                else
                {
                    // 立即隐藏
                    hide();
                }
            }
        }
    }

    /**
     * Unlike hide, show has no null check on container, which release sets to null.
     */
    public final void show()
    {
        container.setVisibility(View.VISIBLE);

    }

    public final void hide()
    {
        if (container != null)
        {
           container.setVisibility(View.GONE);
        }
    }

    public final void resetPage()
    {
        currentPage = -1;
    }

    public final void release()
    {
        if (timer != null)
        {
            timer.cancel();
            // purge removes the cancelled tasks from the timer's queue.
            timer.purge();
            timer = null;
        }

        container = null;
        pageText = null;
    }

}
