/*
 * Saves a downloaded image as a PNG under a per-task directory and records it in the image table.
 * onReceive may first renumber the image from the name of the matching entry in SdkMainService.z.
 * It then checks the task id taken from taskKey, writes the decoded bitmap and logs success or
 * failure. The static success flag holds the outcome of the most recent onReceive of any instance.
 */
package sdk.task.image;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.igexin.sdk.SdkMainService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sdk.core.push.service.model.TaskGroup;
import sdk.core.push.service.model.TaskItem;
import sdk.core.push.service.config.Paths;
import sdk.core.push.service.network.task.BaseTask;
import sdk.common.base.log.Logger;

public final class ImageDownloadTask extends BaseTask {
    private String taskKey;
    private int imageIndex;
    /**
     * -1 means no suffix; any other value adds "_<subIndex>" before ".png".
     */
    private int subIndex = -1;
    public static boolean success = false;

    public ImageDownloadTask(String imgUrl, int imageIndex, String taskKey) {
        super(imgUrl);
        this.imageIndex = imageIndex;
        this.taskKey = taskKey;
    }

    public ImageDownloadTask(String imgUrl, int imageIndex, String taskKey, int subIndex) {
        super(imgUrl);
        this.imageIndex = imageIndex;
        this.taskKey = taskKey;
        this.subIndex = subIndex;
    }

    @Override
    public int getType() {
        return 65557;
    }

    @Override
    public void onReceive(byte[] bytes) throws IOException {
        success = false;
        // When a group exists for taskKey, the item at imageIndex supplies the index: a name
        // "7.png" makes imageIndex 7, and a non-numeric name throws NumberFormatException.
        if (SdkMainService.z.get(taskKey) != null) {
            TaskItem item = (TaskItem) ((TaskGroup) SdkMainService.z.get(taskKey)).getItems().get(imageIndex);
            imageIndex = Integer.parseInt(item.getName().replace(".png", ""));
            item.setName(imageIndex + ".png");
        }
        // the task key has the form "<prefix>:<taskId>"
        String[] split = taskKey.split(":");
        // taskKey must contain a colon, or split[1] throws ArrayIndexOutOfBoundsException.
        String taskId = split[1];
        // The id becomes a directory name, so ids with separators, "." or ".." are refused before
        // any directory is created.
        if (!isSingleName(taskId)) {
            throw new IOException("invalid task id: " + taskId);
        }
        File file = new File(Paths.imageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(Paths.imageDir + taskId + "/");
        if (!file.exists()) {
            file.mkdirs();
        }
        // Example: taskKey "img:42", index 3 and subIndex 1 give imageDir + "42/3_1.png"; with
        // subIndex -1 the path ends in "42/3.png".
        String imagePath = Paths.imageDir + split[1] + "/" + imageIndex + (this.subIndex == -1 ? "" : new StringBuilder().append("_").append(this.subIndex).toString()) + ".png";
        FileOutputStream fileOutputStream = new FileOutputStream(imagePath);
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        // decodeByteArray returns null for data it cannot decode, which leads to the failure
        // branch below.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap != null) {
            // PNG is lossless, so the quality of 100 has no effect for this format.
            bitmap.compress(compressFormat, 100, fileOutputStream);
            fileOutputStream.close();
            success = true;
            // The stored row links the URL, the saved path and the task id with the current time.
            ContentValues contentValues = new ContentValues();
            contentValues.put("imageurl", this.getUrl());
            contentValues.put("imagesrc", imagePath);
            contentValues.put("taskid", split[1]);
            contentValues.put("createtime", System.currentTimeMillis());
            SdkMainService.k().w.a("table_image", contentValues);
            Logger.log(new StringBuilder("downloadpopupimg|").append(taskKey).append("|").append(getUrl()).append("|").append("success").toString());
            return;
        }
        fileOutputStream.close();
        success = false;
        Logger.log(new StringBuilder("downloadpopupimg|").append(taskKey).append("|").append(getUrl()).append("|").append("failed").toString());
    }

    private static boolean isSingleName(String name) {
        return name.equals(new File(name).getName()) && !name.equals(".") && !name.equals("..");
    }
}
