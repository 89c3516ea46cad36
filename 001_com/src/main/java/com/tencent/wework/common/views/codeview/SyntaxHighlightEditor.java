/*
 * Provides a code viewer built on EditText that colors source text with regular expressions and
 * draws a line-number gutter to the left of the text. Callers put text in through initText, which
 * marks the view as initialized and runs highlight; until then onDraw skips the gutter and draws
 * only the text. The gutter width follows the digit count of the line count: onDraw and
 * initNumberLength recompute it, and adjustPadding turns it into left padding. An outer
 * ScrollView, if set, tells onDraw which line to start numbering from, and touch input is refused
 * unless mForbidenTouch is cleared.
 */
package com.tencent.wework.common.views.codeview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.R;
import com.tencent.wework.common.utils.WwUtil;

import java.util.regex.Pattern;

public class SyntaxHighlightEditor extends EditText {

  public static final String KEY_SHOW_LINE = "showLine";
  public static final boolean DEFAULT_VALUE_SHOW_LINE = true;

  public static final String KEY_SHOW_LINE_NUMBER = "showLineNumber";
  public static final boolean DEFAULT_VALUE_SHOW_LINE_NUMBER = false;

  public static final String KEY_TEXT_SIZE = "textSize";
  public static final float DEFAULT_VALUE_TEXT_SIZE = 20;

  private static final int COLOR_COMMENT = 0xff009b00;
  private static final int COLOR_KEYWORD = 0xff0096ff;

  private static final int COLOR_BLTN = 0xff0046a5;

  private static final int COLOR_BOOLEANS = 0xffbc0000;

  private static final int COLOR_NUMBER = 0xffbc0000;

  private static final int COLOR_BASIC = 0xffbc6060;

  private static final int COLOR_STRINGS = 0xffbc0000;

  private static final int COLOR_CLAZZ= 0xff1f7199;
  private static final int COLOR_ANGLE_BRACKETS= 0xff438edf;

  private static final int COLOR_ERROR = -R.anim.abc_fade_in;

  /**
   * Number of lines above the first visible line where onDraw starts drawing numbers.
   */
  private static final int LINE_OFFSET = 50;

  private boolean mForbidenTouch = true;//禁止点击编辑

  private static final Pattern line = Pattern.compile(".*\\n");
  private static final Pattern booleans = Pattern.compile("\\b(true|false|null|undefined|boolean)\\b");
  private static final Pattern numbers = Pattern.compile("\\b(\\d*[.]?\\d+)\\b");
  private static final Pattern keywords = Pattern.compile("\\b(const|break|continue|Date|do|for|while|if|else|in|out|this|return|function|var|Math|Object|default|case|Arra|class|implements|static|final|interface|property|def|import|package|include|void)\\b");
  private static final Pattern bltns = Pattern.compile("\\b(catch|try|sin|cos|log|sqrt|abs|floor|ceil|PI|length|equal|exec|find|next|ModPE|Block|Entity|Item|Player|Server|Level|new|useItem|newLevel|match|procCmd|chatHook|serverMessageReceiveHook|entityAddedHook|entityRemovedHook|destroyBlock|attackHook|selectLevelHook|leaveGame|modTick|deathHook|startDestroyBlock|blockEventHook|levelEventHook|chatReceiveHook|parseInt|run|ItemCathegory|ChatColor|ParticleType|ArmorType|switch|pop|push|shift|sort|unshift|reverse|splice|concat|indexOf|join|lastIndexOf|slice|toSource|toString|getText|valueOf|filter|every|map|some|forEach|acos|asin|atan|atan2|max|min|random|round|exp|pow|tan|charAt|charCodeAt|replace|search|split|toLocaleTimeString|toLowerCase|toUpperCase|eval|parseFloat|append|toArray|replaceAll|toPrecision|toUTCString|toLocaleString|toExponential|toFixed|substring|substr|SQRT2|LN2|SQRT1_2|LOG10E|LN10|LOG2E|LOG10E|caller|apply|constructor|arity|call|arguments|toLocaleDateString)\\b");
  /**
   * Matches block comments that may span lines, taken non-greedily so each one ends at its first
   * closing marker, or a line comment up to the end of its line.
   */
  private static final Pattern comments = Pattern.compile("/\\*(?:.|[\\n\\r])*?\\*/|//.*");
  private static final Pattern symbols = Pattern.compile("[\\+\\-\\*\\^\\&\\?\\!\\=\\|\\<\\>\\:\\/]");
  private static final Pattern trailingWhiteSpace = Pattern.compile("[\\t ]+$", Pattern.MULTILINE);
  /**
   * Matches a double- or single-quoted string on one line, each ending at its first closing quote.
   */
  private static final Pattern general_strings = Pattern.compile("\"(.*?)\"|'(.*?)'");

  private static final Pattern clazz = Pattern.compile("\\b(public|private|protected|)\\b");

  private static final Pattern basic = Pattern.compile("\\b(int|long|float|char|byte|double|short)\\b");


  private static final Pattern angle_brackets = Pattern.compile("<(.*?)>");


  private Paint mNumPaint;
  private Paint mRectPaint;
  /**
   * Digit count the gutter is sized for; onDraw keeps it at least 2.
   */
  private int mNumberLength;
  private boolean initialized;
  private int mPaddingLeft;
  /**
   * Gap in pixels between the gutter and the code text.
   */
  float displayPaddingLeft;
  private Paint paint;
  private float mTextSize;
  private String KEY_NUMBER_LENGTH = "_numberLength";
  private boolean showLine = DEFAULT_VALUE_SHOW_LINE;
  private boolean showLineNumber = true;

  private ScrollView mScrollView;//外层滚动视图

  //为true时行号区域的左边距减少8dp
  public boolean showSingleNumWidthLineNum = false;

  public int errorLine = 0;

  public SyntaxHighlightEditor(Context context, AttributeSet attr){
    super(context, attr);
    this.context = context;
    init();
  }

  private Context context;

  /**
   * Creates mNumPaint before calling setTextSize, because setTextSize copies the new size into
   * that paint and recomputes the padding. Since mTextSize starts at 0, the 16f call always takes
   * effect.
   */
  private void init(){
    // Forced off, so the separator-line paint is not created and onDraw draws no lines.
    showLine = false;
    if(showLine){
      paint = new Paint();
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(WwUtil.dip2px(0.5f));
      paint.setColor(0xff2782d7);
      paint.setAntiAlias(false);
    }
    showLineNumber = true;
    if(showLineNumber){
      mNumPaint = new Paint();
      mNumPaint.setStyle(Paint.Style.FILL);
      mNumPaint.setTextSize(32);
      mNumPaint.setColor(0xffb2b2b2);
      mNumPaint.setAntiAlias(false);

      mPaddingLeft = getPaddingLeft();

      mRectPaint = new Paint();
      mRectPaint.setStyle(Paint.Style.FILL);
      mRectPaint.setColor(WwUtil.getColor(com.tenpay.R.color.transparent));
    }
    displayPaddingLeft = WwUtil.dip2px(5);
    setTextSize(16f);
    setTypeface(Typeface.MONOSPACE);
  }

  public void setScrollView(ScrollView scrollView) {
    mScrollView = scrollView;
  }

  public void setmForbidenTouch(boolean mForbidenTouch) {
    this.mForbidenTouch = mForbidenTouch;
  }

  @Override
  protected void onDraw(Canvas canvas){
    try{
      if(showLine||showLineNumber){
        if(!initialized)
          return;
        int textLength = getLineCount();
        int i = 0;
        int lineHeight = getLineHeight();
        if (mScrollView != null)
          i = (mScrollView.getScrollY() - getPaddingTop()) / lineHeight - LINE_OFFSET;
        if (i < 0)
          i = 0;
        int screenLineCount = WwUtil.getScreenHeight() / lineHeight;
        if(showLineNumber){
          int newNumberLength = getNumberLength(textLength);
          // Keeps room for at least two digits, so files of 1 to 99 lines share one gutter width.
          if(newNumberLength <= 2)
            newNumberLength = 2;
          if(newNumberLength!=mNumberLength){
            mNumberLength = newNumberLength;
            adjustPadding();
          }
          int startY = 0;
          int endY = startY + WwUtil.getScreenHeight() + WwUtil.dip2px(600);

          // Fills the gutter area from 600dp above the top to 600dp beyond a screen height below
          // it, stopping displayPaddingLeft short of the text.
          canvas.drawRect(new Rect(0, startY - WwUtil.dip2px(600), mPaddingLeft - (int)displayPaddingLeft, endY), mRectPaint);

          float textWidth = getNumberTextWidth(mNumPaint);
          for(int j=i;j<textLength;j++){
            canvas.drawText(String.valueOf(j+1), (int)(mPaddingLeft*1.0f-displayPaddingLeft-WwUtil.dip2px(15)/2- getNumberLength(j+1)*textWidth), (j+1)*lineHeight-lineHeight/8, mNumPaint);
          }
        }
        if(showLine){
          for(int j=i;j<textLength;j++)
            canvas.drawLine(0, getPaddingTop()-getLineSpacingExtra(context, this)/2 + (j+1)*lineHeight, getWidth(), getPaddingTop()-getLineSpacingExtra(context, this)/2 + (j+1)*lineHeight, paint);
        }
      }
    }finally{
      super.onDraw(canvas);
    }
  }

  private void adjustPadding() {
    // The gutter width is 15dp plus the gap plus one digit width per digit. For example, with
    // 45px, a 15px gap and 3 digits of 10px each, the padding is 90px.
    mPaddingLeft = (int)(WwUtil.dip2px(15)+displayPaddingLeft+mNumberLength*getNumberTextWidth(mNumPaint));
    if (showSingleNumWidthLineNum) {
      mPaddingLeft -= WwUtil.dip2px(8);//只改变了代码的padding
    }
    setPadding(mPaddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
  }

  /**
   * Leaves the current text in place when mText is null or empty, but still enables gutter drawing
   * and highlights whatever text is there.
   */
  public void initText(CharSequence mText) {
    if(!TextUtils.isEmpty(mText))
      setText(mText);

    initialized = true;
    highlight(getText());
  }


  @Override
  public Editable getText() {
    return super.getText();
  }




  @Override
  public void setTextSize(float size) {
    if(size!=mTextSize){
      super.setTextSize(size);
      mTextSize = size;
      if(showLineNumber){
        mNumPaint.setTextSize(getTextSize());
        adjustPadding();
      }
    }
  }


  /**
   * Returns the last size passed to setTextSize, not the pixel size.
   */
  public float getTextSizeSP(){
    return mTextSize;
  }



  /**
   * Uses the width of "0" as the width of every digit, which holds for the monospace font set in
   * init.
   */
  public static float getNumberTextWidth(Paint paint){
    float w[] = new float[1];
    paint.getTextWidths("0",w);
    return w[0];
  }


  /**
   * Each call prefixes the key again. The digit count comes straight from the line count, without
   * the minimum of 2 that onDraw applies.
   */
  public void initNumberLength(String prefKey){
    if(showLineNumber){
      KEY_NUMBER_LENGTH = prefKey+KEY_NUMBER_LENGTH;
      mNumberLength = getNumberLength(getLineCount());
      adjustPadding();
    }
  }

  /**
   * Rounds each character width up before summing. For example, widths 3.2 and 4.1 give 4 + 5 = 9.
   * Returns 0 for null or empty strings.
   */
  public static int getTextWidth(Paint paint, String str) {
    int iRet = 0;
    if (str != null && str.length() > 0) {
      int len = str.length();
      float[] widths = new float[len];
      paint.getTextWidths(str, widths);
      for (int j = 0; j < len; j++) {
        iRet += (int) Math.ceil(widths[j]);
      }
    }
    return iRet;
  }

  /**
   * Counts decimal digits: 105 becomes 10, then 1, then 0, giving 3. A count of zero or less gives
   * 0.
   */
  private int getNumberLength(int lineCount){
    int count=0;
    while(lineCount>0){
      lineCount=lineCount/10;
      count++;
    }
    return count;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public static float getLineSpacingExtra(Context context, TextView tv) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
      return tv.getLineSpacingExtra();
    return WwUtil.dip2px(8);//默认间距为8dp
  }

  /**
   * Clears old colors and then adds spans pattern by pattern over the whole text. Comments and
   * strings come after keywords and numbers, so their colors are added later over the same ranges,
   * but bold StyleSpans already added stay. Any exception is swallowed, and the same Editable is
   * returned, possibly only partly highlighted.
   */
  public static Editable highlight(Editable e) {
    try {
      clearSpans(e);
      if (e.length() == 0)
        return e;

      for (java.util.regex.Matcher m = numbers.matcher(e); m.find();)
        e.setSpan(new ForegroundColorSpan(COLOR_NUMBER), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      for (java.util.regex.Matcher m = keywords.matcher(e); m.find();) {
        e.setSpan(new ForegroundColorSpan(COLOR_KEYWORD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        e.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      for (java.util.regex.Matcher m = bltns.matcher(e); m.find();)
        e.setSpan(new ForegroundColorSpan(COLOR_BLTN), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


      for (java.util.regex.Matcher m = booleans.matcher(e); m.find();)
        e.setSpan(new ForegroundColorSpan(COLOR_BOOLEANS), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      for (java.util.regex.Matcher m = symbols.matcher(e); m.find();)
        e.setSpan(new ForegroundColorSpan(COLOR_COMMENT), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      for (java.util.regex.Matcher m = comments.matcher(e); m.find();)
        e.setSpan(new ForegroundColorSpan(COLOR_COMMENT), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      for (java.util.regex.Matcher m = general_strings.matcher(e); m.find();)
        e.setSpan(new ForegroundColorSpan(COLOR_STRINGS), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      for (java.util.regex.Matcher m = clazz.matcher(e); m.find();) {
        e.setSpan(new ForegroundColorSpan(COLOR_CLAZZ), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        e.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      for (java.util.regex.Matcher m = basic.matcher(e); m.find();) {
        e.setSpan(new ForegroundColorSpan(COLOR_BASIC), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        e.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }catch (Exception ex){

    }
    return e;
  }

  
  /**
   * Removes only foreground and background color spans; StyleSpans are left in place. It walks the
   * arrays from the end.
   */
  private static void clearSpans(Editable e) {
    
    {
      ForegroundColorSpan hs[] = e.getSpans(0, e.length(), ForegroundColorSpan.class);
      for (int k1 = hs.length; --k1 >= 0;)
        e.removeSpan(hs[k1]);
    }
    {
      BackgroundColorSpan hs[] = e.getSpans(0, e.length(), BackgroundColorSpan.class);
      for (int k1 = hs.length; --k1 >= 0;)
        e.removeSpan(hs[k1]);
    }    
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (mForbidenTouch) {
      return false;
    }
    return super.onTouchEvent(event);
  }
}
