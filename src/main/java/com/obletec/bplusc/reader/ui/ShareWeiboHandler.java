/*
 * Processes messages for ShareWeiboActivity: msg.what selects the request type and msg.arg1
 * carries a numeric status. what 0 only hides loading. Statuses -1, 7071 and -2 are handled before
 * the type is checked. Type 17 rebuilds the stored bound-platform flags from a semicolon list.
 * Type 64 reports the share result and can show a bind prompt. Type 115 stores the share URL. Type
 * 1 downloads the logo and decodes the share bitmap. The handler works on shared state through the
 * activity's fields and AppPrefs.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.layout.ErrorDialog;
import com.obletec.bplusc.presenter.model.ResponseData;
import com.obletec.bplusc.presenter.media.ShareLinkParser;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

import java.util.Hashtable;

final class ShareWeiboHandler extends Handler
{
    final ShareWeiboActivity activity;

    ShareWeiboHandler(ShareWeiboActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        int type = msg.what;
        // arg1 is an int. It is turned into a String so it can be compared with the string codes
        // that ErrorMessages uses, for example 7071 becomes "7071".
        int ostate = msg.arg1;

        // what 0 ends processing right after loading is hidden, whatever the status.
        if (type == 0)
        {
            ShareWeiboActivity.dismissLoading(activity);
            return;
        }
        else
        {
            String state = String.valueOf(ostate);
            if (state == null)
            {
                ShareWeiboActivity.dismissLoading(activity);
            }
            else if (state.equals("-1") || state.equalsIgnoreCase("7071"))
            {
                ShareWeiboActivity.dismissLoading(activity);
                // A new ErrorDialog is built only when ErrorDialog.dismissDialogs returns false
                // for the active instance. Its ShareLoginCallback can request the share info
                // again.
                if (!ErrorDialog.dismissDialogs(ShareWeiboActivity.activeInstance))
                {
                    new ErrorDialog(ShareWeiboActivity.activeInstance).handleError(
                            state, new ShareLoginCallback(this));
                }
            }
            else if (state.equals("-2"))
            {
                ShareWeiboActivity.dismissLoading(activity);
                // Status -2 shows its ErrorMessages text and closes the activity, without checking
                // the type.
                ToastUtil.showToastWithDuration(
                        ShareWeiboActivity.activeInstance,
                        ErrorMessages.getErrorMessage(state), Toast.LENGTH_SHORT);
                this.activity.finish();
                return;
            }
            else
            {
                // This switch is reached only when the status is not -1, 7071 or -2.
                switch (type)
                {
                    case 17:
                    {
                        ShareWeiboActivity.dismissLoading(activity);
                        try
                        {
                            // A failed cast or any exception while parsing or saving is caught
                            // below and only printed. Flags already changed before the failure
                            // stay changed, and commit is skipped.
                            ResponseData obj = (ResponseData) msg.obj;
                            if (obj != null)
                            {
                                String bindWeiboList = "";
                                Hashtable<String, String> attrs = activity.parseParameters(obj);
                                if (attrs.get("bindWeiboList") != null)
                                {
                                    bindWeiboList = attrs.get("bindWeiboList");
                                    Logger.verbose("sn","ShareWeiboActivity getUserInfo|bindWeiboList: "
                                            + bindWeiboList);
                                    // The list is split on ';'. For example, "2;5" sets the Sina
                                    // and Renren flags and leaves Tencent false. Ids not listed
                                    // here are ignored.
                                    String[] arrayString = bindWeiboList.split(";");
                                    // These flags are cleared before the loop, so a platform
                                    // missing from the list ends up unbound. No id in the loop
                                    // sets the Kaixin bind again.
                                    AppPrefs.setBindSinaWeibo(false);
                                    AppPrefs.setBindTencentWeibo(false);
                                    AppPrefs.clearKaixinBind();
                                    AppPrefs.setBindRenrenWeibo(false);
                                    for (String weiboId : arrayString)
                                    {
                                        if ("2".equals(weiboId))
                                        {
                                            AppPrefs.setBindSinaWeibo(true);
                                        }
                                        else if ("3".equals(weiboId))
                                        {
                                            AppPrefs.setBindTencentWeibo(true);
                                        }
                                        else if ("1".equals(weiboId))
                                        {
                                            AppPrefs.setBindShuoke();
                                        }
                                        else if ("5".equals(weiboId))
                                        {
                                            AppPrefs.setBindRenrenWeibo(true);
                                        }
                                    }
                                }
                                else
                                {
                                    // Without a bindWeiboList attribute, these flags are cleared
                                    // and the stored list becomes the empty string set above.
                                    AppPrefs.setBindSinaWeibo(false);
                                    AppPrefs.setBindTencentWeibo(false);
                                    AppPrefs.clearKaixinBind();
                                    AppPrefs.setBindRenrenWeibo(false);
                                }
                                // The raw list string is stored on both paths and committed
                                // together with the flags.
                                AppPrefs.setBindWeiboList(bindWeiboList);
                                AppPrefs.commit();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                        break;
                    case 64:
                    {
                        ShareWeiboActivity.dismissLoading(activity);
                        // Status "0" shows the success toast and closes the activity.
                        if (state.equalsIgnoreCase("0"))
                        {
                            ToastUtil.showToastResource(ShareWeiboActivity.activeInstance, R.string.sharewibo_success,
                                    Toast.LENGTH_SHORT);
                            this.activity.finish();
                        }
                        else if (state.equalsIgnoreCase("9006"))
                        {
                            // The prompt text is built from two string resources around the
                            // platform name for the current shareChannel. Confirm continues
                            // through BSView, and cancel only dismisses.
                            final ReaderDialog dialog = new ReaderDialog(ShareWeiboActivity.activeInstance, 2);
                            dialog.setMessageText(this.activity.getString(R.string.platform_bind_affirm1)
                                    + ShareWeiboActivity.getPlatformName(ShareWeiboActivity.activeInstance,
                                            this.activity.shareChannel)
                                    + this.activity.getString(R.string.platform_bind_affirm2))
                                    .setPositiveButton(R.string.button_confirm, new ContinueShareListener(this, dialog))
                                    .setNegativeButton(R.string.button_cancel, new BindDismissListener(this, dialog));
                            dialog.show();
                        }
                        else if (state.equalsIgnoreCase("26926"))
                        {
                            // Status 26926 uses its own string resource instead of an
                            // ErrorMessages lookup.
                            ToastUtil.showToastResource(ShareWeiboActivity.activeInstance, R.string.server_response_26926, Toast.LENGTH_SHORT);
                        }
                        else
                        {
                            // Any other status shows a toast only when its message is non-null,
                            // not blank and not the literal "null". Codes without a usable message
                            // stay silent.
                            String message = ErrorMessages.getErrorMessage(state);
                            if (message != null &&
                                    !"".equals(message.trim()) &&
                                    !"null".equalsIgnoreCase(message))
                            {
                                ToastUtil.showToastWithDuration(ShareWeiboActivity.activeInstance, message, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                        break;
                    case 115:
                    {
                        // When loadingImage is set, the indicator is dismissed and shown again.
                        // Otherwise showLoading runs directly. Loading stays visible after this
                        // case, and ShareCallback later dismisses it.
                        if (activity.loadingImage)
                        {
                            ShareWeiboActivity.dismissLoading(activity);
                        }
                        activity.showLoading();

                        ResponseData obj = (ResponseData) msg.obj;
                        // shareUrl is updated only when the response object is present.
                        if (obj != null)
                        {
                            ShareLinkParser parser = new ShareLinkParser();
                            final String shareUrlStr = parser.parseShareUrl(obj);
                            activity.shareUrl = shareUrlStr;
                            Logger.info("ShareWeiboActivity", "mShareURL = "
                                    + activity.shareUrl);
                        }
                    }
                        break;
                    case 1:
                    {
                        if (activity.loadingImage)
                        {
                            ShareWeiboActivity.dismissLoading(activity);
                        }
                        activity.showLoading();

                        // The download starts before decodeLocalBitmap reads the same logoUrl. The
                        // decoded bitmap replaces shareBitmap, which ShareCallback recycles after
                        // the share.
                        activity.downloadLogo(activity.logoUrl);

                        if (activity.shareBitmap != null &&
                                activity.shareBitmap.isRecycled())
                        {
                            activity.shareBitmap.recycle();
                        }
                        activity.shareBitmap = ShareWeiboActivity.decodeLocalBitmap(activity.logoUrl);
                    }
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
