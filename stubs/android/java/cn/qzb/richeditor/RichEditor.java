package cn.qzb.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RichEditor, which no registry serves, written from this app's calls: a WebView whose
 * page holds one contenteditable block. getHtml() is that block's HTML, null until something is
 * set or typed: the page reports every change, and setHtml and insertImage also update it
 * directly, so it holds where no JavaScript runs. Scripts wait until the page has loaded.
 */
public class RichEditor extends WebView {
    private static final String PAGE = "<html><head><meta name=\"viewport\" content=\"width=device-width\">"
            + "<style>body{margin:0}img{max-width:100%}#e{outline:0}"
            + "#e:empty:before{content:attr(placeholder);color:#999}</style></head>"
            + "<body><div id=\"e\" contenteditable=\"true\"></div><script>"
            + "var e=document.getElementById('e');"
            + "function sync(){RE.onChange(e.innerHTML)}"
            + "e.addEventListener('input',sync);"
            + "function end(){e.focus();var r=document.createRange();r.selectNodeContents(e);r.collapse(false);"
            + "var s=getSelection();s.removeAllRanges();s.addRange(r)}"
            + "function ins(h){var s=getSelection();if(!s.rangeCount||!e.contains(s.anchorNode))end();"
            + "document.execCommand('insertHTML',false,h);sync()}"
            + "</script></body></html>";

    private volatile String html;
    private final List<String> pending = new ArrayList<>();
    private boolean loaded;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onChange(String text) {
                html = text;
            }
        }, "RE");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
                for (String script : pending) {
                    exec(script);
                }
                pending.clear();
            }
        });
        loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
    }

    private void exec(String script) {
        if (loaded) {
            evaluateJavascript(script, null);
        } else if (pending != null) { // null only while WebView's constructor runs
            pending.add(script);
        }
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String contents) {
        html = contents;
        exec("e.innerHTML=" + JSONObject.quote(contents));
    }

    public void setPlaceholder(String placeholder) {
        exec("e.setAttribute('placeholder'," + JSONObject.quote(placeholder) + ")");
    }

    /** Least height of the editing block, in CSS pixels. */
    public void setEditorHeight(int px) {
        exec("e.style.minHeight='" + px + "px'");
    }

    /** Padding of the page, in CSS pixels. */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        exec("document.body.style.padding='" + top + "px " + right + "px " + bottom + "px " + left + "px'");
    }

    public void setEditorBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void focusEditor() {
        requestFocus();
        exec("e.focus()");
    }

    public void moveToEnd() {
        exec("end()");
    }

    /** Inserts the image at the caret, or at the end when the editor has none. */
    public void insertImage(String url, String alt, int width) {
        String img = "<img src=\"" + url + "\" alt=\"" + alt + "\" width=\"" + width + "\">";
        html = (html == null ? "" : html) + img;
        exec("ins(" + JSONObject.quote(img) + ")");
    }
}
