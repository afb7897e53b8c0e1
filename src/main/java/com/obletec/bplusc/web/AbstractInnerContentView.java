package com.obletec.bplusc.web;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.config.NetworkManager;
import com.obletec.bplusc.httpservice.config.NetworkType;
import com.obletec.bplusc.reader.ui.mainscreen.LoadingHintListener;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreenComponent;
import com.obletec.bplusc.view.LoadingCancelView;
import com.obletec.bplusc.view.LoadingHintView;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.evnoto.client.R;

import java.util.HashMap;

/**
 * Base for inner content screens. The loading hint, the logion loading hint and the cancel view
 * share one frame, and the show methods keep only one of them visible.
 */
abstract public class AbstractInnerContentView extends FrameLayout implements
        MainScreenComponent
{
    private LoadingHintListener mListener;
    /**
     * error result.
     */
    protected static final int ERROR = 1;
    /**
     * the normal result is the normal return value
     */
    protected static final int SUCCESS = 0;
    
    /**
     * on resume to receive flag
     */
    protected static final int HANDLER_ONRESUME = 0;
    
    /**
     * on stop to receive flag
     */
    protected static final int HANDLER_ONSTOP = 1;
    
    /**
     * result not obtained
     */
    protected static final int NOT_GET = -1;

    /**
     * UI components which shows loading hint
     */
    private LoadingHintView mLoadingHintView;
    /**
     * UI components which shows logion loading hint
     */
    private LogionLoadingHintView mLogionLoadingHintView;
    /**  
     * UI components which shows cancel hint
     */
    private LoadingCancelView mCancelView;
    /**
    * the text of cancel hint view
    */
    private TextView mCancelViewText;
    /**  
     * UI components which shows refresh button
     */
    private Button mRefreshButton;

    /**
     * One fill-parent params object is shared by all three child views.
     */
    private ViewGroup.LayoutParams mParams;

    /** the context */
    protected Context mContext;
    
    /** whether resume once */
    private boolean mHasResumed;
    
    public AbstractInnerContentView(Context context)
    {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Initializes UI components.
     */
    private void initView()
    {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        
        // Inflating with a null root drops the layout params of the XML root; addView with mParams
        // supplies them instead.
        mLoadingHintView = (LoadingHintView) inflater.inflate(
                R.layout.loading_data_hint, null);
        // initialize logion loading hint view
        mLogionLoadingHintView = (LogionLoadingHintView) inflater.inflate(
                R.layout.logion_loading_data_hint, null);

        mCancelView = (LoadingCancelView) inflater.inflate(
                R.layout.loading_data_cancel_view, null);
        
        mCancelViewText = (TextView) mCancelView.findViewById(R.id.loading_data_cancel_view2);

        mRefreshButton = (Button) mCancelView.findViewById(R.id.loading_data_cancel_button);

        mRefreshButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                sendRequest();
            }
        });
        // Later children draw on top, so the cancel view starts topmost. The show methods call
        // bringToFront to lift whichever view is active.
        addView(mLoadingHintView, mParams);
        addView(mLogionLoadingHintView, mParams);
        addView(mCancelView, mParams);
        // The logion hint keeps its inflated visibility; only the other two views start hidden.
        mCancelView.setVisibility(View.GONE);
        mLoadingHintView.setVisibility(View.GONE);
    }

    /**
     * refresh data.
     */
    public void refresh()
    {
    }

    /**
     * Requests focus in the dependencies order of viewgroup.
     * 
     * @see View#requestFocus()
     * @return true if this view or any of its descendants actually took focus
     */
    public boolean requestFocusComb()
    {
        // By default no focus is taken; subclasses override this.
        return false;
    }

    /**
     * Updates UI components when data has changed.
     */
    public void requestLayoutComb()
    {
    }

    /**
	 * When the sub-activity has finished, it will return on its parent, and
	 * call this callback method.
	 * 
	 * @param requestCode
	 *            The integer request code originally supplied to
	 *            startActivityForResult(), allowing you to identify who this
	 *            result came from.
	 * @param resultCode
	 *            The integer result code returned by the child activity through
	 *            its setResult().
	 * @param data
	 *            An Intent, which can return result data to the caller.
	 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
    
    protected void showLoadingHint()
    {
    	showLoadingHint(null);
    }
    
    /**
     * Shows the loading progress bar.
     */
    protected void showLoadingHint(LoadingHintListener listener)
    {
        // The other two views are hidden first. The listener is replaced on each call, so the
        // no-argument overload clears any earlier one.
        mCancelView.setVisibility(View.GONE);
    	mLogionLoadingHintView.setVisibility(View.GONE);
        mLoadingHintView.setVisibility(View.VISIBLE);
        mLoadingHintView.bringToFront();
        mLoadingHintView.start();
        mListener = listener;
    }

    protected void showLogionLoadingHintView()
    {
    	showLogionLoadingHintView(null);
    }
    
    /**
     * show new logion loading progress bar.
     */
    protected void showLogionLoadingHintView(LoadingHintListener listener)
    {
        // Same pattern as showLoadingHint, with the logion view brought to the front.
        mCancelView.setVisibility(View.GONE);
        mLoadingHintView.setVisibility(View.GONE);
        mLogionLoadingHintView.setVisibility(View.VISIBLE);
        mLogionLoadingHintView.bringToFront();
        mLogionLoadingHintView.start();
        mListener = listener;
    }
    
    /**
     * Hides the loading progress bar.
     */
    protected void hideLoadingHint()
    {
        // Clears the listener whichever show method set it, so a later back press no longer
        // notifies it.
        if (null != mLoadingHintView) {
            mLoadingHintView.stop();
            mLoadingHintView.setVisibility(View.GONE);
            mListener = null;
        }
    }

    /**
     * hide new loading progress bar.
     */
    protected void hideLogionLoadingHintView()
    {
        if (null != mLogionLoadingHintView) {
            mLogionLoadingHintView.stop();
            mLogionLoadingHintView.setVisibility(View.GONE);
            mListener = null;
        }
    }

    /**
     * Shows the cancel hint.
     */
    protected void showCancelView()
    {
        mCancelView.setVisibility(View.VISIBLE);
        mCancelView.bringToFront();
        // The no-network text stays hidden on Wi-Fi or mobile data and shows for any other network
        // type.
        if(NetworkManager.getInstance().getNetworkType() == NetworkType.WIFI 
        		|| NetworkManager.getInstance().getNetworkType() == NetworkType.MOBILE_NET){
        	mCancelViewText.setVisibility(View.GONE);
        }else{
        	mCancelViewText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the cancel hint.
     */
    protected void hideCancelView()
    {
        if (null != mCancelView) {
            mCancelView.setVisibility(View.GONE);
        }
    }

    /**
     * Process the result of a request. Different views process results in their own way.
     * 
     * @param statusCode
     *            status code of the process result.
     * @return whether the result was handled
     */
    public abstract boolean handleResult(int statusCode);

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo)
    {
    }

    /**
     * Called when the view is paused.
     */
    @Override
    public void onPause()
    {
    	// Cleared on pause and set on resume; setResumed can also change it from outside.
    	mHasResumed = false;
    }

    /**
     * Called when the view is resumed.
     */
    @Override
    public void onResume()
    {
    	mHasResumed = true;
    }
    
    /**
     * Return has resumed of abstractInnerContentView.
     * @return true after onResume is called and before next onPause, otherwise false.
     */
    public boolean hasResumed()
    {
    	return mHasResumed;
    }
    
    /**
     * Set has resumed is true or false
     * @param bHasResumed Set HasResumed.
     */
    @Override
    public void setResumed(boolean bHasResumed)
    {
    	mHasResumed = bHasResumed;
    }
    
    @Override
    public void updatePageVariables(HashMap map)
    {        
    }
    
    @Override
    public void savePageVariables()
    {     
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Only back-key down is handled here, and only while a hint's listener waits or the
        // regular loading hint shows: the listener, if any, is told first, then that hint is
        // hidden and the event is consumed. Any other back, and key up, reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && action == KeyEvent.ACTION_DOWN
                && (mListener != null || mLoadingHintView.getVisibility() == View.VISIBLE)) {
            if (mListener != null) {
                mListener.onCancel();
            }
            hideLoadingHint();
            return true;
        }
        return super.dispatchKeyEvent(event);
	}
    
}
