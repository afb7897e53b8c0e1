/*
 * Routes every link tapped in the main web page and drives its loading UI, timeout timer and
 * per-page timing statistics. Each navigation passes through shouldOverrideUrlLoading, which sends
 * it to the messaging app, to the bundled error page, to a new CommonWebPage activity, or back to
 * MainWebPage.loadUrl. A normal load runs onPageStarted, which starts a progress bar, a timed KV
 * event and the timeout timer, then onPageFinished, which ends the event, hides the hints and
 * stops the timer. onLoadResource can end a load early once a resource URL passes
 * StringUtil.isLoadComplete. Both error callbacks set mHasCanceled before they load error.html, so
 * that page's own start and finish leave the timer and the success state alone. All state lives in
 * fields of the owning MainWebPage and is written straight from here, chiefly mHasCanceled,
 * mCompleteData, mView, mNeedClearView and prevUrl.
 */
package com.obletec.bplusc.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.bookshelf.FloatWindowManager;
import com.obletec.bplusc.util.AppUtil;
import com.obletec.bplusc.util.TrackHelper;
import com.obletec.bplusc.util.LogUtil;
import com.obletec.bplusc.util.StringUtil;
import com.evnoto.client.R;

/**
 * Package-private client with no state of its own. Every decision reads or writes fields of the
 * MainWebPage it was built with, so that page and this client must be changed together.
 */
class MainWebPageWebViewClient extends WebViewClient
{
    /**
     * The owning page. Every callback dereferences it without a check, so it must be non-null for
     * as long as this client is attached to a WebView.
     */
    final private MainWebPage mainWebPage;
	
  /**
   * Only stores the owner. The client does nothing until the WebView starts calling its callbacks.
   */
  MainWebPageWebViewClient(final MainWebPage chaptercontentparent)
  {
      mainWebPage = chaptercontentparent;
  }

  /**
   * Every branch returns true, so the WebView never follows a link on its own, and the target is
   * always chosen here. URLs that contain "tel:" or "about:blank" match neither branch. They are
   * consumed with no action, so tapping them does nothing.
   */
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
      // The test looks for "sms:" anywhere in the URL, not only at the start. Everything after its
      // first occurrence is reused as the recipient. For example, "sms:12345?body=hi" becomes
      // "smsto:12345?body=hi".
      if(url.indexOf("sms:")!=-1)
      {
          Uri uri=Uri.parse("smsto:"+url.substring(url.indexOf("sms:")+4));
          // ACTION_SENDTO with an smsto URI asks the system for a messaging composer. It is
          // started from mParent because that is the Activity context the page owns.
          Intent it=new Intent(Intent.ACTION_SENDTO,uri);

          mainWebPage.mParent.startActivity(it);
      }
      else if (!(url.contains("tel:") || url.contains("about:blank")))
      {
          // A URL that contains this portal prefix is never loaded. The bundled error page is
          // shown in the same WebView instead, and no other branch is tried.
          if(url.contains("http://m.portal.example"))
          {
              mainWebPage.mNeedClearView = false;  // 防止页面加载完毕后在onPageFinished中将mView置为null
              // Storing the WebView in mView marks it as showing the error page. mView is cleared
              // only at the end of onPageFinished, and then only when mNeedClearView is true, or
              // in onLoadResource.
              mainWebPage.mView = view;
              view.loadDataWithBaseURL
              (
                      "file:///android_asset/error.html",
                      AppUtil.readAsset(mainWebPage.mParent, "error.html"),
                      "text/html",
                      "utf-8",
                      null
              );
          }
          else if (!mainWebPage.mIsNewsPaperChannel && !mainWebPage.isTabUrl(url) && !(mainWebPage.mUrl != null && url.contains(mainWebPage.mUrl)) && FilterWebView.isUrlValide(url))
          {
              // This block runs only when four tests all pass: the page is not the newspaper
              // channel, the link is not a tab URL, the link does not contain the page's own mUrl,
              // and FilterWebView accepts it. Links from inside the personal page add the
              // isFromMyspace extra. Other links first hide the floating window.
              if( mainWebPage.mIsFromPersonalPage )
              {
                  // CommonWebPage reads its target from the "URL" extra. right_icon picks the
                  // bookstore button for its top bar in both branches.
                  Intent countInten = new Intent(mainWebPage.mParent, CommonWebPage.class);
                  countInten.putExtra("URL", url);
                  countInten.putExtra("isFromMyspace", true);
                  countInten.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
                  mainWebPage.mParent.startActivity(countInten);
              }
              else 
              {
                  // The instance is checked for null before isShowing and hide are called, because
                  // the floating window may never have been created.
                  if(FloatWindowManager.instance!=null && FloatWindowManager.isShowing())
                      FloatWindowManager.instance.hide();
                  
                  // Apart from hiding the floating window, this intent matches the personal-page
                  // one except that it has no isFromMyspace extra.
                  Intent countInten = new Intent(mainWebPage.mParent, CommonWebPage.class);
                  countInten.putExtra("URL", url);
                  countInten.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
                  mainWebPage.mParent.startActivity(countInten);
              }
          }
          else
          {
              // Every remaining link stays in this page. It goes through MainWebPage.loadUrl and
              // not view.loadUrl, so the page's own loading logic runs. Such links include those
              // on the newspaper channel, tab URLs, links that contain mUrl and links the filter
              // rejects.
              mainWebPage.loadUrl(url);
          }
      }
      // Returning true tells the WebView that the navigation was handled here. The same value is
      // returned for links that were deliberately ignored.
      return true;
  }
  
  /**
   * Runs for every page the WebView begins, including error.html when it is loaded through
   * loadDataWithBaseURL. Shows which progress bar to use, optionally starts a timing event, and
   * arms the timeout.
   */
  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
      LogUtil.debug("jdoe", "[MainWebPage] onPageStarted 1 url = " + url);
      // mIsListeningChannel is read here before it is cleared further down. So the first start
      // after the flag is set uses the listening progress bar, and later starts use the normal
      // one.
      if (mainWebPage.mIsListeningChannel) {
          mainWebPage.mListenProgressBar.startLoad();
      } else {
          mainWebPage.mProgressBar.startLoad();
      }
      LogUtil.error("MainWebPage", "onPageStarted URL=" + url);
      // Timing statistics are gathered only in debug mode. Every branch needs cmTrackRefresh to be
      // false and the token-free URL to differ, ignoring case, from prevUrl. The first branch
      // whose URL fragment occurs in the token-free URL wins, so branch order matters if fragments
      // ever overlap. Each onKVEventStart key pair must match the onKVEventEnd pair in the
      // same-page branch of onPageFinished, or the timed event is never closed.
      if(TrackHelper.debugMode)
      {
          // Tokens are removed before comparing with prevUrl. Otherwise two visits to the same
          // page that carry different tokens would count as different pages.
          String noTokenUrl = mainWebPage.getUrlNoToken(url);
          LogUtil.error("MainWebPage", "noTokenUrl="+noTokenUrl);
          // Unlike the other branches, this one and the huiyuan.jsp branch match a bare file name
          // with no host or path. So a page with that name on any host starts the event.
          if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) && (noTokenUrl.indexOf("zonghesy.jsp") >= 0)) {
              LogUtil.debug("Robin", "rate_visBooRecBout");
              // The first argument names the timed event and the second labels it. The same two
              // strings must reach onKVEventEnd, which the zonghesy.jsp branch of onPageFinished
              // does.
              mainWebPage.onKVEventStart("time_booRec_boutiqu","tbrb_bookRecommend_boutique");
              mainWebPage.startTrackOnEvent("rate_visBooRecBout","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/t_pwpd.jsp") >= 0)){
              LogUtil.debug("Robin", "rate_visBooRecPubl");
              mainWebPage.onKVEventStart("time_booRec_publish","tbrp_bookRecommend_publish");
              mainWebPage.startTrackOnEvent("rate_visBooRecPubl","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("huiyuan.jsp") >= 0)){
              LogUtil.debug("Robin", "rate_visBookMember");
              mainWebPage.onKVEventStart("time_bookMember","tbm_bookMember");
              mainWebPage.startTrackOnEvent("rate_visBookMember","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/tsfl.jsp") >= 0)){
              LogUtil.debug("Robin", "bookClassify onPageStarted....");
              mainWebPage.onKVEventStart("time_bookClassify","tbc_bookClassify");
              mainWebPage.startTrackOnEvent("rate_visBookClassi","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/sort.jsp") >= 0)){
              LogUtil.debug("Robin", "bookRank onPageStarted....");
              mainWebPage.onKVEventStart("time_bookRank","tbr_bookRank");
              mainWebPage.startTrackOnEvent("rate_visBookRank","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/tejia.jsp") >= 0)){
              LogUtil.debug("Robin", "bookSale onPageStarted....");
              mainWebPage.onKVEventStart("time_bookSale","tbs_bookSale");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/mbc/p/zzsy.jsp") >= 0)){
              LogUtil.debug("Robin", "magzineFocus onPageStarted ....");
              mainWebPage.onKVEventStart("time_magzineFocus","tmf_magzineFocus");
              mainWebPage.startTrackOnEvent("rate_visMagFocus","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/mbc/p/test_ppsy.jsp") >= 0)){
              LogUtil.debug("Robin", "magzineBreed onPageStarted ....");
              mainWebPage.onKVEventStart("time_magzineBreed","tmb_magzineBreed");
              mainWebPage.startTrackOnEvent("rate_visMagBreed","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/mbc/p/zzfl.jsp") >= 0)){
              LogUtil.debug("Robin", "magzineClassify onPageStarted ....");
              mainWebPage.onKVEventStart("time_magzineClassif","tmc_magzineClassify");
              mainWebPage.startTrackOnEvent("rate_visMagClass","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/mbc/p/fashion.jsp") >= 0)){
              LogUtil.debug("Robin", "magzineSpecClo onPageStarted  rate_visMagSpeCo....");
              mainWebPage.onKVEventStart("time_magzineSpecClo","tmsc_magzineSpecialCloumn");
              mainWebPage.startTrackOnEvent("rate_visMagSpeCo","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/mbc/p/phym.jsp") >= 0)){
              LogUtil.debug("Robin", "magzineRank onPageStarted ....");
              mainWebPage.onKVEventStart("time_magzineRank","tmr_magzineRank");
              mainWebPage.startTrackOnEvent("rate_visMagRank","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/cartoon.jsp") >= 0)){
              LogUtil.debug("Robin", "comicRecommend onPageStarted ....");
              mainWebPage.onKVEventStart("time_comicRecommend","tcr_comicRecommend");
              mainWebPage.startTrackOnEvent("rate_visComReco","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/mon_pay_index.jsp") >= 0)){
              LogUtil.debug("Robin", "comicCatalog onPageStarted ....");
              mainWebPage.onKVEventStart("time_comicCatalog","tcc_comicCatalog");
              mainWebPage.startTrackOnEvent("rate_visComCata","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/category.jsp") >= 0)){
              LogUtil.debug("Robin", "comicClassify onPageStarted ....");
              mainWebPage.onKVEventStart("time_comicClassify","tcc_comicClassify");
              mainWebPage.startTrackOnEvent("rate_visComClass","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/cartoonRank.jsp") >= 0)){
              LogUtil.debug("Robin", "comicRank onPageStarted ....");
              mainWebPage.onKVEventStart("time_comicRank","tcr_comicRank");
              mainWebPage.startTrackOnEvent("rate_visComRank","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/manhuahuodong.jsp") >= 0)){
              LogUtil.debug("Robin", "comicActive onPageStarted ....");
              mainWebPage.onKVEventStart("time_comicActive","tca_comicActive");
              mainWebPage.startTrackOnEvent("rate_visComActiv","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/tsSpecial.jsp") >= 0)){
              LogUtil.debug("Robin", "listenRecommend onPageStarted ....");
              mainWebPage.onKVEventStart("time_listenRecom","tlr_listenRecommend");
              mainWebPage.startTrackOnEvent("rate_vislisReco","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/baoyue_ts.jsp") >= 0)){
              LogUtil.debug("Robin", "listenRecommend onPageStarted ....");
              mainWebPage.onKVEventStart("time_listenCatalog","tlc_listenCatalog");
              mainWebPage.startTrackOnEvent("rate_vislisCata","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/category_ts.jsp") >= 0)){
              LogUtil.debug("Robin", "listenClassify onPageStarted ....");
              mainWebPage.onKVEventStart("time_listenClassify","tlc_listenClassify");
              mainWebPage.startTrackOnEvent("rate_vislisClass","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/paihang.jsp") >= 0)){
              LogUtil.debug("Robin", "listenRank onPageStarted ....");
              mainWebPage.onKVEventStart("time_listenRank","tlr_listenRank");
              mainWebPage.startTrackOnEvent("rate_vislisRank","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/tjPage.jsp") >= 0)){
              LogUtil.debug("Robin", "listenSale onPageStarted ....");
              mainWebPage.onKVEventStart("time_listenSale","rls_listenSale");
              mainWebPage.startTrackOnEvent("rate_vislisSale","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/bbc/p/jujiao.jsp") >= 0)){
              LogUtil.debug("Robin", "paperFocus onPageStarted ....");
              mainWebPage.onKVEventStart("time_paperFocus","tpf_paperFocus");
              mainWebPage.startTrackOnEvent("rate_visPapFocus","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/bbc/p/dingyue.jsp") >= 0)){
              LogUtil.debug("Robin", "time_paperSub_mySub onPageStarted ....");
              mainWebPage.onKVEventStart("time_paperSub_mySub","tpsms_paperSubscribe_mySubscribe");
              mainWebPage.startTrackOnEvent("rate_visPapSubMS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/bbc/p/huati.jsp") >= 0)){
              LogUtil.debug("Robin", "time_paperTop_edTop onPageStarted ....");
              mainWebPage.onKVEventStart("time_paperTop_edTop","tptet_paperTopic_editTopic");
              mainWebPage.startTrackOnEvent("rate_visPapTopET","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/bbc/p/bookPic_First.jsp") >= 0)){
              LogUtil.debug("Robin", "paperPic_hotPic onPageStarted ....");
              mainWebPage.onKVEventStart("time_paperPic_hotPic","tpphp_paperPicture_hotPicture");
              mainWebPage.startTrackOnEvent("rate_visPapPicHP","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/bbc/p/dingyue_center.jsp") >= 0)){
              LogUtil.debug("Robin", "paperSub_subCe onPageStarted ....");
              mainWebPage.onKVEventStart("time_paperSub_subCe","tpssc_paperSubscribe_subscribeCenter");
              mainWebPage.startTrackOnEvent("rate_visPapSubCent","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/photo_pic.jsp") >= 0)){
              LogUtil.error("Robin", "image_recommend onPageStarted ....");
              mainWebPage.onKVEventStart("time_imageRecommend","tir_imageRecommend");
              mainWebPage.startTrackOnEvent("rate_visImaReco","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/baoyue_pic.jsp") >= 0)){
              LogUtil.error("Robin", "image_catalog onPageStarted ....");
              mainWebPage.onKVEventStart("time_imageCatalog","tic_imageCatalog");
              mainWebPage.startTrackOnEvent("rate_visImaCata","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/category_tp.jsp") >= 0)){
              LogUtil.error("Robin", "image_classify onPageStarted ....");
              mainWebPage.onKVEventStart("time_imageClassify","tic_imageClassify");
              mainWebPage.startTrackOnEvent("rate_visImaClass","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/tp_ph.jsp") >= 0)){
              LogUtil.error("Robin", "image_rank onPageStarted ....");
              mainWebPage.onKVEventStart("time_imageRank","tir_imageRank");
              mainWebPage.startTrackOnEvent("rate_visImaRank","");
          }
      }
      // The listening flag is one-shot. The first page start after it is set clears it and calls
      // listenNotice once, so repeated starts do not notify again.
      if (mainWebPage.mIsListeningChannel)
      {
          mainWebPage.mIsListeningChannel = false;
          mainWebPage.listenNotice();
      }
      // Restarted on every page start that is not cancelled (the error page's own start arms
      // none). It is stopped in onPageFinished when the load was not cancelled, in both error
      // callbacks, and in onLoadResource.
      if( !mainWebPage.mHasCanceled )
      {
          mainWebPage.startTimeoutTimer();
      }

      // This log marks the end of the start handling, after the timer has or has not been armed.
      LogUtil.debug("jdoe", "[MainWebPage] onPageStarted 2");
  }

  /**
   * Runs when a page load ends, including the error page that the error callbacks load. Closes any
   * timing event, hides the loading hints and, unless the load was cancelled, reports success and
   * stops the timeout.
   */
  @Override
  public void onPageFinished(WebView view, String url)
  {
      LogUtil.debug("jdoe", "[MainWebPage] onPageFinished 1 url = " + url);
      // Unlike onPageStarted, this method checks the token-free URL for null before comparing, so
      // a null result skips tracking here.
      String noTokenUrl = mainWebPage. getUrlNoToken(url);
      if(TrackHelper.debugMode && noTokenUrl!=null)
      {
          // These branches mirror the ones in onPageStarted in the same order with the same
          // fragments, so one load opens and closes the same event. Each sets prevUrl before it
          // ends the event, and a later load that prevUrl matches then takes no branch.
          if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) && (noTokenUrl.indexOf("zonghesy.jsp") >= 0)){
              // prevUrl is assigned the full url argument here, not the token-free one used in the
              // comparison.
              mainWebPage.prevUrl = url;
              LogUtil.error("Robin", "rate_visBooRecBouuS");
              mainWebPage.onKVEventEnd("time_booRec_boutiqu","tbrb_bookRecommend_boutique");
              mainWebPage.startTrackOnEvent("rate_visBooRecBouuS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/t_pwpd.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "rate_visBooRecPublS");
              mainWebPage.onKVEventEnd("time_booRec_publish","tbrp_bookRecommend_publish");
              mainWebPage.startTrackOnEvent("rate_visBooRecPublS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("huiyuan.jsp") >= 0)){
              LogUtil.debug("Robin", "rate_visBookMemberS");
              mainWebPage.prevUrl = url;
              mainWebPage.onKVEventEnd("time_bookMember","tbm_bookMember");
              mainWebPage.startTrackOnEvent("rate_visBookMemberS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/tsfl.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "bookClassify onPageFinished....");
              mainWebPage.onKVEventEnd("time_bookClassify","tbc_bookClassify");
              mainWebPage.startTrackOnEvent("rate_visBookClassiS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/sort.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "bookRank onPageFinished....");
              mainWebPage.onKVEventEnd("time_bookRank","tbr_bookRank");
              mainWebPage.startTrackOnEvent("rate_visBookRankS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/tejia.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "bookSale onPageFinished....");
              mainWebPage.onKVEventEnd("time_bookSale","tbs_bookSale");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/mbc/p/zzsy.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "magzineFocus onPageFinished ....");
              mainWebPage.onKVEventEnd("time_magzineFocus","tmf_magzineFocus");
              mainWebPage.startTrackOnEvent("rate_visMagFocusS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/mbc/p/test_ppsy.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "magzineBreed onPageFinished ....");
              mainWebPage.onKVEventEnd("time_magzineBreed","tmb_magzineBreed");
              mainWebPage.startTrackOnEvent("rate_visMagBreedS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/mbc/p/zzfl.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "magzineClassify onPageFinished ....");
              mainWebPage.onKVEventEnd("time_magzineClassif","tmc_magzineClassify");
              mainWebPage.startTrackOnEvent("rate_visMagClassS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/mbc/p/fashion.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "magzineSpecClo onPageFinished rate_visMagSpeCoS....");
              mainWebPage.onKVEventEnd("time_magzineSpecClo","tmsc_magzineSpecialCloumn");
              mainWebPage.startTrackOnEvent("rate_visMagSpeCoS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/mbc/p/phym.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "magzineRank onPageFinished ....");
              mainWebPage.onKVEventEnd("time_magzineRank","tmr_magzineRank");
              mainWebPage.startTrackOnEvent("rate_visMagRankS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/cartoon.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "comicRecommend onPageFinished ....");
              mainWebPage.onKVEventEnd("time_comicRecommend","tcr_comicRecommend");
              mainWebPage.startTrackOnEvent("rate_visComRecoS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/mon_pay_index.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "comicRecommend onPageFinished ....");
              mainWebPage.onKVEventEnd("time_comicCatalog","tcc_comicCatalog");
              mainWebPage.startTrackOnEvent("rate_visComCataS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/category.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "comicClassify onPageFinished ....");
              mainWebPage.onKVEventEnd("time_comicClassify","tcc_comicClassify");
              mainWebPage.startTrackOnEvent("rate_visComClassS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/cartoonRank.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "comicRank onPageFinished ....");
              mainWebPage.onKVEventEnd("time_comicRank","tcr_comicRank");
              mainWebPage.startTrackOnEvent("rate_visComRankS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/manhuahuodong.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "comicActive onPageFinished ....");
              mainWebPage.onKVEventEnd("time_comicActive","tca_comicActive");
              mainWebPage.startTrackOnEvent("rate_visComActivS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/tsSpecial.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "listenRecom onPageFinished ....");
              mainWebPage.onKVEventEnd("time_listenRecom","tlr_listenRecommend");
              mainWebPage.startTrackOnEvent("rate_vislisRecoS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/baoyue_ts.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "listenCatalog onPageFinished ....");
              mainWebPage.onKVEventEnd("time_listenCatalog","tlc_listenCatalog");
              mainWebPage.startTrackOnEvent("rate_vislisCataS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/category_ts.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "listenClassify onPageFinished ....");
              mainWebPage.onKVEventEnd("time_listenClassify","tlc_listenClassify");
              mainWebPage.startTrackOnEvent("rate_vislisClassS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/paihang.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "listenRank onPageFinished ....");
              mainWebPage.onKVEventEnd("time_listenRank","tlr_listenRank");
              mainWebPage.startTrackOnEvent("rate_vislisRankS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/rbc/p/tjPage.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "listenSale onPageFinished ....");
              mainWebPage.onKVEventEnd("time_listenSale","rls_listenSale");
              mainWebPage.startTrackOnEvent("rate_vislisSaleS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/bbc/p/jujiao.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "paperFocus onPageFinished ....");
              mainWebPage.onKVEventEnd("time_paperFocus","tpf_paperFocus");
              mainWebPage.startTrackOnEvent("rate_visPapFocusS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/bbc/p/dingyue.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "time_paperSub_mySub onPageFinished ....");
              mainWebPage.onKVEventEnd("time_paperSub_mySub","tpsms_paperSubscribe_mySubscribe");
              mainWebPage.startTrackOnEvent("rate_visPapSubMSS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/bbc/p/huati.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "time_paperTop_edTop onPageFinished ....");
              mainWebPage.onKVEventEnd("time_paperTop_edTop","tptet_paperTopic_editTopic");
              mainWebPage.startTrackOnEvent("rate_visPapTopETS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/bbc/p/bookPic_First.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "paperPic_hotPic onPageFinished ....");
              mainWebPage.onKVEventEnd("time_paperPic_hotPic","tpphp_paperPicture_hotPicture");
              mainWebPage.startTrackOnEvent("rate_visPapPicHPS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/bbc/p/dingyue_center.jsp") >= 0)){
              mainWebPage.prevUrl = url;
              LogUtil.debug("Robin", "paperSub_subCe onPageFinished ....");
              mainWebPage.onKVEventEnd("time_paperSub_subCe","tpssc_paperSubscribe_subscribeCenter");
              mainWebPage.startTrackOnEvent("rate_visPapSubCentS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/photo_pic.jsp") >= 0)){
              LogUtil.error("Robin", "image_recommend onPageFinished ....");
              mainWebPage.onKVEventEnd("time_imageRecommend","tir_imageRecommend");
              mainWebPage.startTrackOnEvent("rate_visImaRecoS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/baoyue_pic.jsp") >= 0)){
              LogUtil.error("Robin", "image_catalog onPageFinished ....");
              mainWebPage.onKVEventEnd("time_imageCatalog","tic_imageCatalog");
              mainWebPage.startTrackOnEvent("rate_visImaCataS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/category_tp.jsp") >= 0)){
              LogUtil.error("Robin", "image_classify onPageFinished ....");
              mainWebPage.onKVEventEnd("time_imageClassify","tic_imageClassify");
              mainWebPage.startTrackOnEvent("rate_visImaClassS","");
          }else if(!mainWebPage.cmTrackRefresh && !noTokenUrl.equalsIgnoreCase(mainWebPage.prevUrl) &&  (noTokenUrl.indexOf("http://wap.reader.example/cbc/p/tp_ph.jsp") >= 0)){
              LogUtil.error("Robin", "image_rank onPageFinished ....");
              mainWebPage.onKVEventEnd("time_imageRank","tir_imageRank");
              mainWebPage.startTrackOnEvent("rate_visImaRankS","");
          }
      }
      // KV统计埋点

      mainWebPage.hideLogionLoadingHintView();
      // Both hint views are hidden before the cancel check, so they also disappear when an error
      // page finishes.
      mainWebPage.hideLoadingHintView();
      // mHasCanceled is set by both error callbacks and is not cleared anywhere in this client.
      // While it is true, a finished page is not reported as a success, its title is not shown and
      // mView is not cleared.
      if( !mainWebPage.mHasCanceled ){
          mainWebPage.mCompleteData = true;
          // Passing true tells the pull-to-refresh view that the load succeeded. The error
          // callbacks pass false instead.
          mainWebPage.pullRefreshFinish(true);
          // The title is read from the WebView after the load, so it is the title of the page that
          // just finished.
          String title = view.getTitle();

          // A null, empty or "about:blank" title leaves the previous top title in place instead of
          // blanking the bar.
          if(title != null && !title.equals("") && !title.equals("about:blank"))
              mainWebPage.setTopTitle(title);

          // This stops the timer armed in onPageStarted. If onLoadResource has already stopped it,
          // it is stopped a second time here.
          mainWebPage.stopTimeoutTimer();
          // mNeedClearView is false only after shouldOverrideUrlLoading has put the portal error
          // page into mView. The reference then survives this finish, but in the normal case it is
          // dropped once the page is done.
          if( mainWebPage.mNeedClearView )
          {
              mainWebPage.mView = null;
          }
      }
      LogUtil.debug("jdoe", "[MainWebPage] onPageFinished 2");
  }

  /**
   * Handles a certificate problem by refusing the connection and showing the bundled error page.
   * The flags are set first so that the error page's own start and finish do not re-arm the timer
   * or report success.
   */
  @Override
  public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error)
  {
      // mCompleteData is set even though the load failed, so the page treats the attempt as over.
      mainWebPage.mHasCanceled = true;
      mainWebPage.mCompleteData = true;
      mainWebPage.pullRefreshFinish(false);
      // cancel() makes the WebView abandon the request instead of continuing past the certificate
      // error.
      handler.cancel();
      // mView keeps the WebView that shows the error page. Because mHasCanceled is now true,
      // onPageFinished will not clear it.
      mainWebPage.mView = view;
      view.loadDataWithBaseURL
      (
              "file:///android_asset/error.html",
              AppUtil.readAsset(mainWebPage.mParent, "error.html"),
              "text/html",
              "utf-8",
              null
      );
      // The color comes from the parent activity's resources and sets the background behind the
      // error page.
      view.setBackgroundColor(mainWebPage.mParent.getResources().getColor(R.color.background_color_oct));
      mainWebPage.hideLogionLoadingHintView();
      mainWebPage.hideLoadingHintView();
      // The timer is stopped here because onPageFinished skips stopTimeoutTimer while mHasCanceled
      // is true.
      mainWebPage.stopTimeoutTimer();
      // The title falls back to the app name because onPageFinished will not copy the error page's
      // title while the load is cancelled.
      mainWebPage.setTopTitle(AppUtil.getAppContext().getString(R.string.app_name));
  }

  /**
   * Same steps as the certificate error path, minus the handler: mark cancelled and complete,
   * report a failed refresh, show error.html, hide the hints, stop the timer and reset the title.
   * The error code, description and failing URL are not used.
   */
  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
      // As in the SSL path, this flag must be set before error.html loads. Otherwise that page's
      // onPageStarted would arm a new timeout and its onPageFinished would report success.
      mainWebPage.mHasCanceled = true;
      mainWebPage.mCompleteData = true;
      mainWebPage.pullRefreshFinish(false);
      mainWebPage.mView = view;
      view.loadDataWithBaseURL
      (
              "file:///android_asset/error.html",
              AppUtil.readAsset(mainWebPage.mParent, "error.html"),
              "text/html",
              "utf-8",
              null
      );
      // The error page gets the same background color as in the certificate error path.
      view.setBackgroundColor(mainWebPage.mParent.getResources().getColor(R.color.background_color_oct));
      mainWebPage.hideLogionLoadingHintView();
      mainWebPage.hideLoadingHintView();
      mainWebPage.stopTimeoutTimer();
      mainWebPage.setTopTitle(AppUtil.getAppContext().getString(R.string.app_name));
  }

  /**
   * Called for every resource the page requests, before onPageFinished. It lets
   * StringUtil.isLoadComplete declare the page finished early from a resource URL.
   */
  @Override
  public void onLoadResource(WebView view, String url) {
      LogUtil.error("MainWebPage", "onLoadResource URL=" + url);

      // When a resource URL passes the check and the load has not been cancelled, the same success
      // cleanup as in onPageFinished runs at once, but the title is not set. onPageFinished later
      // repeats it harmlessly.
      if( !mainWebPage.mHasCanceled && StringUtil.isLoadComplete(url))
      {
          mainWebPage.mCompleteData = true;
          mainWebPage.pullRefreshFinish(true);
          mainWebPage.hideLogionLoadingHintView();
          mainWebPage.hideLoadingHintView();
          mainWebPage.stopTimeoutTimer();

          // mView is cleared here whatever mNeedClearView says, unlike in onPageFinished.
          mainWebPage.mView = null;
      }
  }
}
