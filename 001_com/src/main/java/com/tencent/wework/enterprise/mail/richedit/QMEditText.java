package com.tencent.wework.enterprise.mail.richedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Body editor of the compose page. Pictures and voice attachments are held in the text as
 * "image:URL;" and "audio:name=NAME,size=SIZE,src=URL;" and drawn over that text by spans: local
 * pictures from their file, web pictures once loaded, others as a grey placeholder. Pictures are
 * scaled down to the editor's width. getHtmlContent gives the body back as HTML, local pictures as
 * img tags with file://localhost paths.
 */
public class QMEditText extends EditText {

    private static final String TAG = "QMEditText";
    private static final String LOCAL_PREFIX = "file://localhost";
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final int COLOR_PLACEHOLDER = 0xFFE5E5E5;

    private static final Pattern IMAGE_MARK = Pattern.compile("image:(.*?);");
    private static final Pattern AUDIO_MARK = Pattern.compile("audio:name=(.*?),size=(\\d*),src=(.*?);");

    public QMEditText(Context context) {
        super(context);
    }

    public QMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Text set as a whole gets its pictures and voice boxes drawn at once.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        Editable editable = getEditableText();
        if (editable == null) {
            return;
        }
        String content = editable.toString();
        Matcher image = IMAGE_MARK.matcher(content);
        while (image.find()) {
            if (editable.getSpans(image.start(), image.end(), ImageSpan.class).length == 0) {
                addImageByUrl(image.group(1), image.start(), image.end());
            }
        }
        Matcher audio = AUDIO_MARK.matcher(content);
        while (audio.find()) {
            if (editable.getSpans(audio.start(), audio.end(), QMAudioSpan.class).length == 0 && !audio.group(2).isEmpty()) {
                try {
                    addAudioSpan(audio.group(1), Long.parseLong(audio.group(2)), audio.group(3), audio.start(), audio.end(), true);
                } catch (NumberFormatException e) {
                    WwLog.w(TAG, "setText", e);
                }
            }
        }
    }

    private void addImageByUrl(String url, int st, int ed) {
        if (url.startsWith("http")) {
            addWebImgWithRequestAccountId(0, url, st, ed, true);
        } else if (url.startsWith("cid:")) {
            addProtocolInlineImg(url, st, ed);
        } else if (url.startsWith(LOCAL_PREFIX)) {
            addLocalImg(url.substring(LOCAL_PREFIX.length()), st, ed, true);
        } else {
            addDefaultImg(url, st, ed);
        }
    }

    /**
     * Inserts a local picture at the cursor, on a line of its own.
     */
    public void addAttachImg(String path) {
        Editable editable = getText();
        int start = Math.max(0, getSelectionStart());
        String mark = "image:" + LOCAL_PREFIX + path + ";";
        String insert = (start > 0 && editable.charAt(start - 1) != '\n' ? "\n" : "") + mark + "\n";
        editable.insert(start, insert);
        int st = start + insert.indexOf(mark);
        int ed = st + mark.length();
        // A text watcher may already have drawn it.
        if (editable.getSpans(st, ed, ImageSpan.class).length == 0) {
            addLocalImg(path, st, ed, false);
        }
    }

    /**
     * isSetText: the voice box comes with text set as a whole, so the cursor stays where it is;
     * otherwise it moves behind the box.
     */
    public void addAudioSpan(String name, long size, String src, int st, int ed, boolean isSetText) {
        setMediaSpan(new QMAudioSpan(name, size, src), st, ed, isSetText);
    }

    /**
     * A picture that is not loaded here: a bundled asset is read from the app's assets, anything
     * else gets the placeholder.
     */
    public void addDefaultImg(String url, int st, int ed) {
        Drawable drawable = null;
        if (url != null && url.startsWith(ASSET_PREFIX)) {
            try (InputStream in = getContext().getAssets().open(url.substring(ASSET_PREFIX.length()))) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    drawable = new BitmapDrawable(getResources(), bitmap);
                }
            } catch (Exception e) {
                WwLog.w(TAG, "addDefaultImg", url, e);
            }
        }
        setMediaSpan(new ImageSpan(drawable == null ? newPlaceholder() : fitWidth(drawable), url), st, ed, true);
    }

    public void addLocalImg(String path, int st, int ed, boolean isSetText) {
        Drawable drawable = null;
        Bitmap bitmap = decodeScaled(path);
        if (bitmap != null) {
            drawable = fitWidth(new BitmapDrawable(getResources(), bitmap));
        }
        setMediaSpan(new ImageSpan(drawable == null ? newPlaceholder() : drawable, LOCAL_PREFIX + path), st, ed, isSetText);
    }

    /**
     * An inline picture of the original mail (cid:...), not downloaded: shown as the placeholder.
     */
    public void addProtocolInlineImg(String url, int st, int ed) {
        setMediaSpan(new ImageSpan(newPlaceholder(), url), st, ed, true);
    }

    /**
     * Shows the placeholder until the picture is loaded. The picture is requested without the
     * account's credentials, so accountId is not used.
     */
    public void addWebImgWithRequestAccountId(int accountId, final String url, int st, int ed, boolean isSetText) {
        final ImageSpan placeholder = new ImageSpan(newPlaceholder(), url);
        setMediaSpan(placeholder, st, ed, isSetText);
        Glide.with(getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                Editable editable = getText();
                int start = editable.getSpanStart(placeholder);
                int end = editable.getSpanEnd(placeholder);
                if (start < 0 || end < 0) {
                    return;
                }
                Bitmap copy = resource.copy(resource.getConfig() != null ? resource.getConfig() : Bitmap.Config.ARGB_8888, false);
                if (copy == null) {
                    return;
                }
                editable.removeSpan(placeholder);
                editable.setSpan(new ImageSpan(fitWidth(new BitmapDrawable(getResources(), copy)), url), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholderDrawable) {
            }
        });
    }

    /**
     * The body as HTML: text escaped with line breaks as br, pictures as img tags with their
     * source, voice attachments as audio tags.
     */
    public String getHtmlContent() {
        Editable editable = getText();
        List<Object> spans = new ArrayList<>();
        spans.addAll(Arrays.asList(editable.getSpans(0, editable.length(), ImageSpan.class)));
        spans.addAll(Arrays.asList(editable.getSpans(0, editable.length(), QMAudioSpan.class)));
        final Editable text = editable;
        spans.sort(new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                return Integer.compare(text.getSpanStart(a), text.getSpanStart(b));
            }
        });

        StringBuilder html = new StringBuilder();
        int position = 0;
        for (Object span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            if (start < position) {
                continue;
            }
            appendText(html, editable.subSequence(position, start));
            if (span instanceof ImageSpan) {
                html.append("<img src=\"").append(TextUtils.htmlEncode(String.valueOf(((ImageSpan) span).getSource()))).append("\">");
            } else {
                QMAudioSpan audio = (QMAudioSpan) span;
                html.append("<audio src=\"").append(TextUtils.htmlEncode(audio.getSrc()))
                        .append("\" name=\"").append(TextUtils.htmlEncode(audio.getName()))
                        .append("\" size=\"").append(audio.getSize()).append("\"></audio>");
            }
            position = end;
        }
        appendText(html, editable.subSequence(position, editable.length()));
        return html.toString();
    }

    private static void appendText(StringBuilder html, CharSequence text) {
        html.append(TextUtils.htmlEncode(text.toString()).replace("\n", "<br/>"));
    }

    private void setMediaSpan(Object span, int st, int ed, boolean isSetText) {
        Editable editable = getText();
        if (st < 0 || ed > editable.length() || st >= ed) {
            return;
        }
        editable.setSpan(span, st, ed, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!isSetText) {
            setSelection(ed);
        }
    }

    /**
     * Widest a picture is drawn: the screen width less the body's side paddings, the width the
     * compose page checks to tell full-width pictures.
     */
    private int getMaxImageWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels - 1
                - 2 * getResources().getDimension(R.dimen.compose_content_edit_paddinghor));
    }

    private Drawable fitWidth(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        int maxWidth = getMaxImageWidth();
        if (width <= 0 || height <= 0) {
            width = maxWidth;
            height = maxWidth / 2;
        } else if (width > maxWidth) {
            height = (int) ((long) height * maxWidth / width);
            width = maxWidth;
        }
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    private Drawable newPlaceholder() {
        Drawable placeholder = new ColorDrawable(COLOR_PLACEHOLDER);
        int width = getMaxImageWidth();
        placeholder.setBounds(0, 0, width, width / 2);
        return placeholder;
    }

    /**
     * Decodes a local picture no larger than needed for the editor's width.
     */
    private Bitmap decodeScaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) {
            return null;
        }
        int sampleSize = 1;
        int maxWidth = Math.max(1, getMaxImageWidth());
        while (options.outWidth / (sampleSize * 2) >= maxWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
