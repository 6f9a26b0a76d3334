/*
 * Extends the compat TextView with marquee helpers, inline images appended through Html.fromHtml,
 * and rich text built from a list of maps. Each map holds a text segment under the "string" key
 * plus optional style keys; getSpannableStringFromList appends the segments in order and spans
 * each style over that segment only, and the result is then set or appended. Images come either
 * from a drawable resource id or from a file path, each through its own ImageGetter.
 */
package com.app.baseframework.view.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.List;

public class CustomTextView extends AppCompatTextView {

	public static final String RICHTEXT_DELETE = "delete";
	public static final String RICHTEXT_UNDERLINE = "underline";
	public static final String RICHTEXT_COLOR = "color";
	public static final String RICHTEXT_SIZE = "size";
	public static final String RICHTEXT_RSIZE = "relativesize";
	public static final String RICHTEXT_STRING = "string";

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMarqueeForever() {
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setSingleLine(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// A limit of -1 is TextView's value for repeating the marquee without end; the marquee
		// needs single-line mode and focus, which the lines above set.
		setMarqueeRepeatLimit(-1);
	}

	public void setMarquee(int count) {
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setSingleLine(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setMarqueeRepeatLimit(count);
	}

	private Html.ImageGetter imgGetterFromRes = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String uri) {
			// The src holds the resource id as decimal text, as written by appendPicture(int); a
			// non-numeric src makes parseInt throw.
			int id = Integer.parseInt(uri);
			Drawable drawable = getResources().getDrawable(id);
			// Bounds at intrinsic size are needed because a drawable with no bounds has zero size
			// inside the text.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	private Html.ImageGetter imgGetterFromFile = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String uri) {
			Drawable drawable;
			try {
				drawable = Drawable.createFromPath(uri);
			} catch (Exception e) {
				return null;
			}
			// path could not be decoded into a drawable
			if (drawable == null) {
				return null;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	public void appendPicture(int resId) {
		// The id is embedded in the img tag and read back by imgGetterFromRes; append keeps the
		// existing text.
		append(Html.fromHtml("<img src='" + resId + "'/>", this.imgGetterFromRes, null));
	}

	public void appendPicture(String srcPath) {
		append(Html.fromHtml("<img src='" + srcPath + "'/>", this.imgGetterFromFile, null));
	}

	public void setSpannableStringFromList(List<HashMap<String, Object>> list) {
		setText(getSpannableStringFromList(list));
	}

	public void appendSpannableStringFromList(List<HashMap<String, Object>> list) {
		append(getSpannableStringFromList(list));
	}

	private SpannableStringBuilder getSpannableStringFromList(List<HashMap<String, Object>> list) {
		SpannableStringBuilder sb = new SpannableStringBuilder("");
		// start marks where the current segment begins in sb, so each span covers exactly that
		// segment's characters.
		int start = 0;
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> map = list.get(i);
			// Maps without a string key are skipped, so their style keys have no effect and start
			// does not move.
			if (map.containsKey(RICHTEXT_STRING)) {
				String str = (String) map.get(RICHTEXT_STRING);
				sb.append(str);
				int length = str.length();
				if (map.containsKey(RICHTEXT_COLOR)) {
					// color and size must be Integer and relativesize must be Float; any other
					// type throws ClassCastException, and a null value throws on unboxing.
					int color = (Integer) map.get(RICHTEXT_COLOR);
					// Exclusive-exclusive flags keep the style from spreading to text that is
					// later inserted at either edge.
					sb.setSpan(new ForegroundColorSpan(color), start, start + length,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (map.containsKey(RICHTEXT_SIZE)) {
					int size = (Integer) map.get(RICHTEXT_SIZE);
					sb.setSpan(new AbsoluteSizeSpan(size), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (map.containsKey(RICHTEXT_RSIZE)) {
					float rsize = (Float) map.get(RICHTEXT_RSIZE);
					sb.setSpan(new RelativeSizeSpan(rsize), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Only the presence of the delete and underline keys matters; their values are
				// ignored.
				if (map.containsKey(RICHTEXT_DELETE)) {
					sb.setSpan(new StrikethroughSpan(), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (map.containsKey(RICHTEXT_UNDERLINE)) {
					sb.setSpan(new UnderlineSpan(), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// With segments "ab" and then "cde", the spans run from 0 to 2 and from 2 to 5,
				// and start ends at 5, the builder's length.
				start += length;
			}
		}
		return sb;
	}
}
