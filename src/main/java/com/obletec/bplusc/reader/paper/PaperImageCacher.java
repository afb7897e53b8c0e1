package com.obletec.bplusc.reader.paper;

import android.graphics.BitmapFactory;

import com.obletec.bplusc.download.BookDownloader;
import com.obletec.bplusc.data.model.ArticleSource;
import com.obletec.bplusc.data.model.NewsArticle;
import com.obletec.bplusc.reader.page.HtmlPatterns;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PaperImageCacher {
    /**
     * Group 1 of this pattern must capture the image URL, since replaceImageUrls reads it as the
     * value to swap.
     */
    private Pattern imgPattern = Pattern.compile(HtmlPatterns.IMG_SRC_PATTERN, Pattern.CASE_INSENSITIVE);
    private String basePath = null;
    private Matcher matcher;
    private NewsArticle article = null;
    /**
     * The writer receives this same list in setData; it is cleared at the start of each article so
     * only that article's URLs are queued.
     */
    private ArrayList imageUrls = new ArrayList();
    private ImageCacheWriter imageWriter;
    private BookDownloader downloader = null;
    private PaperDataCallback callback;

    public PaperImageCacher(PaperDataCallback host, BookDownloader loader) {
        this.downloader = loader;
        this.callback = host;
    }

    public final void cacheImages(NewsArticle article) {
        if (article != null) {
            try {
                String orgPath = ((ArticleSource) article.sources.elementAt(0)).url;
                orgPath = orgPath.substring(0, orgPath.lastIndexOf("/") + 1);
                String image = article.imageUrl;
                if (image != null && !"".equalsIgnoreCase(image)) {
                    this.basePath = orgPath;
                    this.article = article;
                    this.article.cachedImagePaths.clear();
                    this.imageUrls.clear();
                    if (this.imageWriter == null) {
                        this.imageWriter = new ImageCacheWriter(this, (byte) 0);
                    }
                    this.imageUrls.add(image);
                    this.imageWriter.setData(this.article.contentId, this.basePath, this.imageUrls);
                    this.imageWriter.start();
                    // The local name follows the same scheme as saveImage: contentId, then the
                    // hash of the image string, then .jpg.
                    String newName = this.article.contentId + Integer.valueOf(image.hashCode()) + ".jpg";
                    this.article.imageUrl = ("file://" + StorageUtil.getImagesDir() + newName);
                }
            } catch (Exception e) {
                // On any failure imageUrl keeps its original value, yet onItemLoaded below still
                // runs with the article summary as content.
                e.printStackTrace();
            }
            this.callback.onItemLoaded(article, article.summary);
        }
    }

    /**
     * Only result codes 1000, 1999 and 2001 lead to processing; any other code drops the article
     * without calling the callback. If no base path can be derived, content stays null and is
     * passed on as the path.
     */
    public final void handleResult(NewsArticle article, int result) {
        if (article != null) {
            String content = null;
            try {
                content = ((ArticleSource) article.sources.elementAt(0)).url;
                content = content.substring(0, content.lastIndexOf("/") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (1000 == result) {
                processResult(article, content);
            } else if (1999 == result) {
                processResult(article, content);
            } else if (2001 == result) {
                processResult(article, content);
            }
        }
    }

    /**
     * State is reset before rewriting so replaceImageUrls appends into an empty list. The writer
     * is started before the rewritten HTML reaches the callback.
     */
    private void processResult(NewsArticle article, String path) {
        prepareRequiredData(article, path);
        String content = replaceURLInContent();
        this.callback.onItemLoaded(article, content);
    }

    private void prepareRequiredData(NewsArticle article, String path) {
        this.basePath = path;
        this.article = article;
        this.article.cachedImagePaths.clear();
        this.imageUrls.clear();
    }

    private String replaceURLInContent() {
        String str = null;
        try {
            str = new String(this.article.content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        str = replaceImageUrls(str);
        // One writer is created per cacher and reused for every article.
        if (this.imageWriter == null) {
            this.imageWriter = new ImageCacheWriter(this, (byte) 0);
        }
        this.imageWriter.setData(this.article.contentId, this.basePath, this.imageUrls);
        this.imageWriter.start();
        return str;
    }

    /**
     * If the local file already exists its path is recorded without downloading. Otherwise the
     * bytes from path plus imgName are written and the path is recorded only after a successful
     * write. With no downloader or a null download, nothing is written or recorded.
     */
    public final void saveImage(String oprId, String path, String imgName) {
        String imgFileName = oprId + imgName.hashCode();
        File file = new File(StorageUtil.getImagesDir() + imgFileName + ".jpg");
        if (file.exists()) {
            this.article.cachedImagePaths.add(file.getAbsolutePath());
        } else {
            FileOutputStream fileOutputStream = null;
            try {
                byte[] imageBytes = null;
                if (this.downloader != null) {
                    imageBytes = this.downloader.download(path + imgName);
                }
                if (imageBytes != null) {
                    // Passing false truncates any existing file, so a leftover partial file is
                    // overwritten rather than appended to.
                    fileOutputStream = new FileOutputStream(file, false);
                    fileOutputStream.write(imageBytes);
                    fileOutputStream.flush();
                    this.article.cachedImagePaths.add(file.getAbsolutePath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private String replaceImageUrls(String content) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        StringBuilder builder = new StringBuilder();
        String imagesDir = StorageUtil.getImagesDir();
        this.matcher = this.imgPattern.matcher(content);
        boolean replaced = false;

        int lastEnd = 0;
        while (this.matcher.find()) {
            String tag = this.matcher.group();
            String url = this.matcher.group(1).trim();
            int start = this.matcher.start();
            int end = this.matcher.end();
            if (lastEnd != start) {
                builder.append(content.subSequence(lastEnd, start));
            }

            if (url != null) {
                this.imageUrls.add(url);
                String fileName = this.article.contentId + Integer.valueOf(url.hashCode()) + ".jpg";
                // String.replace swaps every occurrence of the URL inside the tag, not only the
                // src value.
                tag = tag.replace(url, "file://" + imagesDir + fileName);
            }

            builder.append(tag);
            lastEnd = end;
            replaced = true;
        }

        // When nothing matched, the original string is returned instead of the empty builder.
        // Otherwise the text after the last tag is appended.
        if (replaced) {
            if (lastEnd < content.length()) {
                builder.append(content.substring(lastEnd));
            }

            content = builder.toString();
        }

        return content;
    }
}
