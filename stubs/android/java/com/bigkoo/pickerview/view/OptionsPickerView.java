package com.bigkoo.pickerview.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * Stand-in for Android-PickerView's OptionsPickerView, which no registry serves, written from this
 * app's calls: one wheel of the items' texts, not cyclic, drawn with the builder's divider colour,
 * centre text colour and text size; "确定" gives the chosen index.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel = new NumberPicker(options.context);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(options.textColorCenter);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                    options.context.getResources().getDisplayMetrics()));
        }
        Paint line = new Paint();
        line.setColor(options.dividerColor);
        int distance = dp(48), height = dp(2);
        // the two lines around the chosen row, drawn over NumberPicker's own
        FrameLayout box = new FrameLayout(options.context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                int top = (getHeight() - distance) / 2;
                canvas.drawRect(0, top - height, getWidth(), top, line);
                canvas.drawRect(0, top + distance, getWidth(), top + distance + height, line);
            }
        };
        box.addView(wheel);
        setContent(box);
    }

    public void setPicker(List<T> items) {
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
    }

    @Override
    void onConfirm() {
        options.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, null);
    }
}
