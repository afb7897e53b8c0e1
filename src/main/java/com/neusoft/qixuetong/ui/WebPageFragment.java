/*
 * Fragment that shows one news catalog as an InnerWebPage. newInstance stores the catalog id and
 * position as arguments, and onCreate reads them back. onCreateView builds the page URL from them:
 * the id "default" gets a fixed page, any other id is added to the URL, and enterpriseId is
 * appended in both cases. The page is resumed only while this fragment and any parent fragment are
 * visible, and it is destroyed and released with the fragment.
 */
package com.neusoft.qixuetong.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.util.Log;
import android.view.View;

import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.web.InnerWebPage;
import com.obletec.bplusc.web.LocalWebView;

import java.lang.reflect.Field;

/**
 * Fragment showing the web page of one news catalog.
 */
public final class WebPageFragment extends Fragment {
    private int position;
    private String catalogNewsId = "";
    private InnerWebPage webPage;
    private LocalWebView localWebView;
    public WebPageFragment() {
    	
    }

    /**
     * Arguments are stored in a Bundle and read back from getArguments() in onCreate(Bundle).
     */
    public static WebPageFragment newInstance(String catalogNewsId,int positon) {
    	// The argument spelled positon is stored under the key "position".
    	WebPageFragment fragment = new WebPageFragment();
    	Bundle bundle = new Bundle();
    	bundle.putInt("position", positon);
    	bundle.putString("catalogNewsId", catalogNewsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取webPage
     * @return webPage
     */
    public InnerWebPage getWebPage(){
    	// Null before onCreateView and after onDestroy.
    	return webPage;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the id becomes null and the position 0; a null id takes the
		// non-default branch, where string concatenation writes the text null.
		catalogNewsId = (getArguments()!=null)?getArguments().getString("catalogNewsId"):null;
		position = (getArguments()!=null)?getArguments().getInt("position"):0;
	}
	
	/**
	 * Adds enterpriseId with the right separator: no ? adds "?", a trailing ? adds nothing, and
	 * otherwise "&" is added. E.g. "p.jsp?vt=3" becomes "p.jsp?vt=3&enterpriseId=" followed by the
	 * value.
	 */
	private static String appendEnterpriseId(String url)
    {
        if(!url.contains("?"))
        {
            url += "?";
        } else if(!url.endsWith("?"))
        {
        	url += "&";
        }
        url +=  "enterpriseId=" + ErrorMessages.enterpriseId;
        return url;
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Calling equals on the literal also handles a null id.
		if("default".equals(catalogNewsId)){
			String url ="http://wap.newsportal.example/hybc/p/zxkk_android.jsp?vt=3" ;
			url = appendEnterpriseId(url);
			webPage = new InnerWebPage(getActivity(), url);
		} else{
			String url ="http://wap.newsportal.example/hybc/p/zxNew_android.jsp?vt=3";
			url = appendEnterpriseId(url);
			url += "&catalogNewsId="+catalogNewsId;
			webPage = new InnerWebPage(getActivity(), url);
		}
		// Each call creates a new page and replaces the previous reference.
		return webPage;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
	/**
	 * true resumes the page, while false only marks it as not resumed.
	 */
	public void setVisibleToUser(boolean visible){
		if(webPage!=null){
			if(visible){
				webPage.onResume();
			} else {
				webPage.setResumed(visible);
			}
		} 
		else if(localWebView!=null) localWebView.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The fields are nulled after destroying, so getWebPage reports no page.
		if(webPage!=null){
			webPage.onDestroy();
			webPage = null;
		}
		if(localWebView!=null){
			localWebView.onDestroy();
			localWebView = null;
		}
		// Only requests a collection; the runtime may ignore it.
		System.gc();
	}
	
	@Override
	public void onDestroyView() {
		Log.v("Fragment", "Fragment onDestroyView "+catalogNewsId);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		Fragment parent = getParentFragment();
		// With no parent fragment, only this fragment's user-visible hint decides.
		boolean visible = (parent==null)?true:parent.getUserVisibleHint();
		// Both hints must be true for the page to resume.
		if(getUserVisibleHint() && visible){
			if(webPage!=null) webPage.onResume();
			else if(localWebView!=null) localWebView.onResume();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Clears Fragment's private field mChildFragmentManager through reflection.
		try {
			// If the support library lacks this field, the exception is rethrown unchecked and
			// detach fails.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
}
