/*
 * Entry activity for opening a local book file. It shows a full-screen loading background, then on
 * each resume posts a message that fires one second later on a LocalBookDistributionHandler built
 * around this activity. openLocalBook takes the path from the launching intent's data URI and
 * forwards the request to one of four places: the PDF reader, the plugin page, the bookshelf
 * activity or the local book reader. The choice depends on the file suffix, whether the PDF plugin
 * is installed and whether a LocalMainActivity instance exists. The background bitmap is owned
 * here and recycled in onDestroy.
 */
package com.obletec.bplusc.reader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Locale;

import com.obletec.bplusc.account.AppPrefs;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.pdf.PDFMainActivity;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.DeviceInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ToastUtil;
import com.evnoto.client.R;

/***************************************************************************************************
 * 本地书接入页
 * 
 * 
 **************************************************************************************************/
public class LocalBookDistribution extends CMActivity
{
    /**
     * Decoded in onCreate and held here so onDestroy can recycle it; the ImageView only wraps it
     * in a BitmapDrawable.
     */
    private Bitmap backgroundBitmap;

    /**
     * 根据文件类型分发到PDF阅读器或本地书阅读器
     */
    static void openLocalBook(LocalBookDistribution distribution)
    {
        // The path comes from the intent's data URI. A null or empty path skips every branch below
        // and nothing is started.
        String path = distribution.getIntent().getData().getPath();
        if (path != null && !path.equals(""))
        {
            // This is a case-insensitive suffix test on the whole path, so ".PDF" also counts as
            // PDF and any path ending in "pdf" in any case counts as PDF.
            if (path.toLowerCase(Locale.ROOT).endsWith("pdf"))
            {
                if (PluginUtils.isPdfPluginInstalled())
                {
                    // Reuses the incoming intent and only changes its target class, so the data
                    // URI and extras reach PDFMainActivity unchanged; setClass modifies this
                    // activity's own intent object.
                    distribution.startActivity(distribution.getIntent().setClass(distribution,
                                                                                 PDFMainActivity.class));
                }
                else if (LocalMainActivity.getInstance() == null)
                {
                    // Plugin missing and no bookshelf instance yet: a toast tells the user, and
                    // the bookshelf activity is started without the file.
                    ToastUtil.showToastResource(distribution, R.string.plug_in_pdf_download_toast, Toast.LENGTH_LONG);
                    distribution.startActivity(new Intent(distribution, LocalMainActivity.class));
                }
                else
                {
                    ToastUtil.showToastResource(distribution, R.string.plug_in_pdf_download_toast, Toast.LENGTH_LONG);
                    // Plugin missing but the bookshelf exists: open PluginInfo for id 0203, the
                    // same value put into PLUGIN_ID_TAG below.
                    Intent intent = new Intent(distribution, PluginInfo.class);
                    // If PluginInfo's current id already equals 0203, REORDER_TO_FRONT brings that
                    // existing page forward; for any other id, or null, CLEAR_TOP is used instead.
                    if (PluginInfo.getPluginId() != null
                        && PluginInfo.getPluginId().equals("0203"))
                    {
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }
                    else
                    {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    intent.putExtra("PLUGIN_ID_TAG", "0203");
                    distribution.startActivity(intent);
                }
            }
            else if (LocalMainActivity.getInstance() == null)
            {
                // Non-PDF file and no bookshelf instance, for example /sdcard/book.txt: start
                // LocalMainActivity with the original launching intent attached as
                // SMS_wakeupintent, next to the SMS and IS_FROM_DOWNLOAD flags.
                Intent intent = new Intent(distribution.getApplicationContext(),
                                           LocalMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("SMS", true);
                intent.putExtra("IS_FROM_DOWNLOAD", true);
                intent.putExtra("SMS_wakeupintent", distribution.getIntent());
                distribution.startActivity(intent);
            }
            else
            {
                // Non-PDF file and the bookshelf already exists: the same intent is retargeted to
                // LocalBookReader, keeping its data and extras.
                distribution.startActivity(distribution.getIntent().setClass(distribution,
                                                                             LocalBookReader.class));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.white);
        ImageView imageView = new ImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                                                   ViewGroup.LayoutParams.FILL_PARENT);
        imageView.setLayoutParams(params);
        // Screens narrower than 480 pixels pass 2 to the decoder and all others pass 1; a 320-wide
        // screen gets 2 and a 720-wide screen gets 1.
        if (ErrorMessages.getScreenWidth() < 480)
        {
            backgroundBitmap = BitmapUtil
                    .decodeResourceCompressed(R.drawable.offline_loading_bg, 2);
        }
        else
        {
            backgroundBitmap = BitmapUtil.decodeResourceCompressed(
                                                              R.drawable.offline_loading_bg, 1);
        }
        BitmapDrawable dw = new BitmapDrawable(getResources(), backgroundBitmap);
        imageView.setBackgroundDrawable(dw);
        setContentView(imageView);
        // The process id is stored in AppPrefs and committed at once, but only when activityList
        // is empty or holds just this activity.
        if (activityList.size() == 0
            || (activityList.size() == 1 && activityList.get(0) == this))
        {
            int pid = Process.myPid();
            AppPrefs.setMyProgressId(pid);
            AppPrefs.commit();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A new handler and message are created on every resume, so each return to this activity
        // schedules another delayed message 0, one second out.
        LocalBookDistributionHandler handler = new LocalBookDistributionHandler(this);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The guard and the nulling make sure the bitmap is recycled at most once.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
        {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }
}
