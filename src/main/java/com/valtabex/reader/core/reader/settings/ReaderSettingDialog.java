/*
 * Shows a bottom panel of reading settings over the reader activity and routes each control change
 * outward. onCreate inflates the layout, sizes the window, then wires each control group; each
 * group reads its current value from the shared ReaderSettings, marks the control, and only then
 * attaches a listener, so setup itself fires no callbacks. Most changes go to SettingListener,
 * while brightness, volume paging and landscape also write settings directly. Touches and volume
 * keys on the dialog are forwarded to the listener as well.
 */
package com.valtabex.reader.core.reader.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;
import com.valtabex.reader.core.reader.enmus.LineSpacing;
import com.valtabex.reader.core.reader.enmus.ScreenOnType;
import com.valtabex.reader.core.reader.page.PageMode;
import com.valtabex.reader.core.reader.page.PageStyle;
import com.valtabex.reader.core.reader.service.ReaderSettings;
import com.valtabex.reader.core.reader.utils.BrightnessUtils;
import com.valtabex.reader.core.reader.view.EyesProguardView;

public class ReaderSettingDialog extends Dialog {

    /**
     * Host activity, used for brightness calls and to apply full screen to this dialog's window.
     */
    private BookReaderActivity activity;
    /**
     * Receives most setting changes, plus every forwarded touch and, while volume paging is on,
     * the volume keys.
     */
    private SettingListener listener;
    /**
     * Shared settings, read for the initial control states and written for brightness, volume
     * paging and landscape.
     */
    private ReaderSettings settings = ReaderSettings.getInstance();
    /**
     * Kept as a field so the eye checkbox listener can toggle protection on the dialog's
     * container.
     */
    private EyesProguardView eyesView;
    /**
     * Label showing the current line spacing; its text is rebuilt on each click.
     */
    private TextView spacingView;

    /**
     * Both arguments are stored without checks; no views exist until onCreate inflates the layout.
     */
    public ReaderSettingDialog(@NonNull BookReaderActivity activity,
                               @NonNull SettingListener listener) {
        super(activity, R.style.BookReaderSettingDialog);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every init step looks its views up by id
        // and would get null otherwise.
        setContentView(R.layout.dialog_book_reader_setting);
        initWindow();
        initViews();
    }

    /**
     * Docks the dialog to the bottom edge at full width with height wrapping its content, then
     * applies the stored full-screen state to the same window.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        activity.applyFullScreen(window, ReaderSettings.getInstance().isFullScreen());
    }

    private void initViews() {
        initBrightness();
        initFontSize();
        initTheme();
        initAnimation();
        initScreenOn();
        initSwitches();
    }

    private void initBrightness() {
        SeekBar seek = findViewById(R.id.book_reader_setting_brightness_seek_bar);
        CheckBox checkBox = findViewById(R.id.book_reader_setting_brightness_system);
        // 设置 seekBar
        seek.setMax(255);
        seek.setProgress(settings.getBrightness());
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for programmatic changes too, since fromUser is ignored; while auto
                // brightness is on, moves are neither applied nor stored.
                if (!settings.isBrightnessAuto()) {
                    BrightnessUtils.setBrightness(activity, progress);
                    settings.setBrightness(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Grabbing the thumb turns auto off; if the box was checked, its listener fires,
                // stores auto as false and restores the saved level before the drag changes it.
                checkBox.setChecked(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // 设置 checkBox
        checkBox.setChecked(settings.isBrightnessAuto());
        // Registered after setChecked above, so the initial state does not trigger it.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            settings.setBrightnessAuto(isChecked);
            if (isChecked) {
                BrightnessUtils.useSystemBrightness(activity);
            } else {
                // Unchecking reapplies the last stored manual level; setProgress then fires
                // onProgressChanged only if the bar moved, and that applies and stores the same
                // value again because auto is now off.
                BrightnessUtils.setBrightness(activity, settings.getBrightness());
                seek.setProgress(settings.getBrightness());
            }
        });
    }

    private void initFontSize() {
        // Starting size only; later clicks read settings.getTextSize() afresh.
        int fontSize = settings.getTextSize();
        TextView fontSizeView = findViewById(R.id.book_reader_setting_font_size_value);
        ImageView plusIv = findViewById(R.id.book_reader_setting_font_size_plus);
        ImageView minusIv = findViewById(R.id.book_reader_setting_font_size_minus);
        RadioButton defaultRbt = findViewById(R.id.book_reader_setting_font_size_default);

        fontSizeView.setText(String.valueOf(fontSize));
        // The plus limit is read from getMaxPoolSize, so plus is disabled only when the size
        // equals that value exactly.
        plusIv.setEnabled(fontSize != settings.getMaxPoolSize());
        plusIv.setOnClickListener(v -> {
            // The dialog never writes the text size itself, so each click starts from whatever
            // getTextSize returns: with 20 stored a click shows and sends 21, and the next click
            // gives 22 only if the stored size became 21, otherwise 21 again.
            int size = settings.getTextSize();
            size++;
            // Passing true can check defaultRbt when the new size equals getCorePoolSize, which
            // fires its listener and sends the same size to setFontSize before the line below
            // sends it again.
            updateFontSizeViews(fontSizeView, plusIv, minusIv, defaultRbt, size, true);
            listener.setFontSize(size);
        });
        // The minus limit is read from getKeepAliveTime and the default size from
        // getCorePoolSize; all three comparisons use equality, so a size that skips past a limit
        // leaves the button enabled.
        minusIv.setEnabled(fontSize != settings.getKeepAliveTime());
        minusIv.setOnClickListener(v -> {
            int size = settings.getTextSize();
            size--;
            updateFontSizeViews(fontSizeView, plusIv, minusIv, defaultRbt, size, true);
            listener.setFontSize(size);
        });
        defaultRbt.setChecked(fontSize == settings.getCorePoolSize());
        // Reacts only to becoming checked; an uncheck made by updateFontSizeViews is ignored.
        defaultRbt.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                int size = settings.getCorePoolSize();
                // Passes false so refreshing the views does not set defaultRbt again from inside
                // its own listener.
                updateFontSizeViews(fontSizeView, plusIv, minusIv, defaultRbt, size, false);
                listener.setFontSize(size);
            }
        });
    }

    /**
     * Refreshes all font controls for one size without touching settings or the listener; the flag
     * lets the default button's own listener skip re-checking itself.
     */
    private void updateFontSizeViews(TextView fontSizeView,
                                     ImageView plusIv,
                                     ImageView minusIv,
                                     RadioButton defaultRbt,
                                     int size,
                                     boolean updateDefaultRbt) {
        // 设置 defaultRbt
        if (updateDefaultRbt) {
            defaultRbt.setChecked(size == settings.getCorePoolSize());
        }
        // 设置 plusIv
        plusIv.setEnabled(size != settings.getMaxPoolSize());
        // 设置 minusIv
        minusIv.setEnabled(size != settings.getKeepAliveTime());
        // 设置 fontSizeView
        fontSizeView.setText(String.valueOf(size));
    }

    /**
     * Maps the stored page style to its radio id, marks it, then sends each later pick to the
     * listener as a PageStyle; the dialog does not write the style to settings.
     */
    private void initTheme() {
        RadioGroup group = findViewById(R.id.book_reader_setting_theme_rg);
        int checkId;
        // 设置 group
        switch (settings.getPageStyle()) {
            case BG_0:
                checkId = R.id.book_reader_setting_theme_rbt_0;
                break;
            case BG_1:
                checkId = R.id.book_reader_setting_theme_rbt_1;
                break;
            case BG_2:
                checkId = R.id.book_reader_setting_theme_rbt_2;
                break;
            case BG_3:
                checkId = R.id.book_reader_setting_theme_rbt_3;
                break;
            case BG_4:
                checkId = R.id.book_reader_setting_theme_rbt_4;
                break;
            case BG_5:
                checkId = R.id.book_reader_setting_theme_rbt_5;
                break;
            case BG_6:
                checkId = R.id.book_reader_setting_theme_rbt_6;
                break;
            case BG_7:
                checkId = R.id.book_reader_setting_theme_rbt_7;
                break;
            case BG_8:
                checkId = R.id.book_reader_setting_theme_rbt_8;
                break;
            case BG_9:
                checkId = R.id.book_reader_setting_theme_rbt_9;
                break;
            default:
                // An unmapped style gives -1, and RadioGroup.check(-1) clears the selection so no
                // theme shows as chosen.
                checkId = -1;
                break;
        }
        group.check(checkId);
        // Attached after check() so marking the stored style sends nothing; a cleared group
        // reports -1, which the default branch ignores.
        group.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.book_reader_setting_theme_rbt_0:
                    listener.setPageStyle(PageStyle.BG_0);
                    break;
                case R.id.book_reader_setting_theme_rbt_1:
                    listener.setPageStyle(PageStyle.BG_1);
                    break;
                case R.id.book_reader_setting_theme_rbt_2:
                    listener.setPageStyle(PageStyle.BG_2);
                    break;
                case R.id.book_reader_setting_theme_rbt_3:
                    listener.setPageStyle(PageStyle.BG_3);
                    break;
                case R.id.book_reader_setting_theme_rbt_4:
                    listener.setPageStyle(PageStyle.BG_4);
                    break;
                case R.id.book_reader_setting_theme_rbt_5:
                    listener.setPageStyle(PageStyle.BG_5);
                    break;
                case R.id.book_reader_setting_theme_rbt_6:
                    listener.setPageStyle(PageStyle.BG_6);
                    break;
                case R.id.book_reader_setting_theme_rbt_7:
                    listener.setPageStyle(PageStyle.BG_7);
                    break;
                case R.id.book_reader_setting_theme_rbt_8:
                    listener.setPageStyle(PageStyle.BG_8);
                    break;
                case R.id.book_reader_setting_theme_rbt_9:
                    listener.setPageStyle(PageStyle.BG_9);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Same pattern as the theme group, mapping between PageMode values and the animation radio ids
     * both ways.
     */
    private void initAnimation() {
        RadioGroup group = findViewById(R.id.book_reader_setting_anim_rg);
        int checkId;
        // 设置 group
        switch (settings.getPageMode()) {
            case SIMULATION:
                checkId = R.id.book_reader_setting_anim_rbt_simulation;
                break;
            case COVER:
                checkId = R.id.book_reader_setting_anim_rbt_cover;
                break;
            case SLIDE:
                checkId = R.id.book_reader_setting_anim_rbt_slide;
                break;
            case NONE:
                checkId = R.id.book_reader_setting_anim_rbt_none;
                break;
            default:
                checkId = -1;
                break;
        }
        group.check(checkId);
        group.setOnCheckedChangeListener((group1, checkedId) -> {
            switch (checkedId) {
                case R.id.book_reader_setting_anim_rbt_simulation:
                    listener.setPageMode(PageMode.SIMULATION);
                    break;
                case R.id.book_reader_setting_anim_rbt_cover:
                    listener.setPageMode(PageMode.COVER);
                    break;
                case R.id.book_reader_setting_anim_rbt_slide:
                    listener.setPageMode(PageMode.SLIDE);
                    break;
                case R.id.book_reader_setting_anim_rbt_none:
                    listener.setPageMode(PageMode.NONE);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Same pattern for screen-on timing, mapping ScreenOnType to the wake radio ids and back;
     * settings are not written here.
     */
    private void initScreenOn() {
        RadioGroup group = findViewById(R.id.book_reader_setting_wake_rg);
        int checkId;
        // 设置 group
        switch (settings.getScreenOnType()) {
            case ALWAYS:
                checkId = R.id.book_reader_setting_wake_rbt_always;
                break;
            case FIVE_MIN:
                checkId = R.id.book_reader_setting_wake_rbt_5;
                break;
            case FIFTEEN_MIN:
                checkId = R.id.book_reader_setting_wake_rbt_15;
                break;
            case SYSTEM:
                checkId = R.id.book_reader_setting_wake_rbt_system;
                break;
            default:
                checkId = -1;
                break;
        }
        group.check(checkId);
        group.setOnCheckedChangeListener((group1, checkedId) -> {
            switch (checkedId) {
                case R.id.book_reader_setting_wake_rbt_5:
                    listener.setScreenOn(ScreenOnType.FIVE_MIN);
                    break;
                case R.id.book_reader_setting_wake_rbt_15:
                    listener.setScreenOn(ScreenOnType.FIFTEEN_MIN);
                    break;
                case R.id.book_reader_setting_wake_rbt_always:
                    listener.setScreenOn(ScreenOnType.ALWAYS);
                    break;
                case R.id.book_reader_setting_wake_rbt_system:
                    listener.setScreenOn(ScreenOnType.SYSTEM);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Wires five toggles (eye protection, line spacing, volume paging, full screen and landscape),
     * each taking its initial state from settings.
     */
    private void initSwitches() {
        // 设置护眼模式
        boolean isEyesOn = ReaderSettings.getInstance().isEyesProguard();
        eyesView = findViewById(R.id.book_reader_setting_container);
        // Applies protection to the dialog's own container so the panel matches the stored state.
        eyesView.setProtectionEnabled(isEyesOn);
        CheckBox eyesBox = findViewById(R.id.book_reader_setting_eyes);
        eyesBox.setChecked(isEyesOn);
        eyesBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            listener.setEyeProtect(isChecked);
            // Reports to the listener first, then updates the local view; the dialog does not
            // store the flag itself.
            eyesView.setProtectionEnabled(isChecked);
        });
        // 设置行距
        LineSpacing lineSpacing = ReaderSettings.getInstance().getLineSpacing();
        spacingView = findViewById(R.id.book_reader_setting_spacing);
        spacingView.setText(getContext()
                .getString(R.string.reader_setting_dialog_spacing,
                        String.valueOf(lineSpacing.spacing)));
        spacingView.setOnClickListener(view -> {
            // Each click advances from the stored spacing via LineSpacing.next, not from the
            // label, so successive clicks step further only if the listener saves ls.
            LineSpacing ls = LineSpacing.next(ReaderSettings.getInstance().getLineSpacing());
            spacingView.setText(getContext()
                    .getString(R.string.reader_setting_dialog_spacing,
                            String.valueOf(ls.spacing)));
            listener.setLineSpacing(ls);
        });
        // 设置 TurnPage
        CheckBox box = findViewById(R.id.book_reader_setting_voice_key_flip);
        box.setChecked(settings.isVolumeTurnPage());
        // Written straight to settings with no listener call; onKeyDown reads the flag on every
        // key, so the change takes effect at once.
        box.setOnCheckedChangeListener((buttonView, isChecked) ->
                settings.setVolumeTurnPage(isChecked));
        CheckBox fullBox = findViewById(R.id.book_reader_setting_full_screen);
        fullBox.setChecked(settings.isFullScreen());
        fullBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            listener.setFullScreen(isChecked);
            // Applied to this dialog's window as well as reported, so the panel switches full
            // screen together with the host.
            activity.applyFullScreen(getWindow(), isChecked);
        });
        CheckBox landBox = findViewById(R.id.book_reader_setting_landscape);
        landBox.setChecked(settings.isLandscape());
        landBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Reported to the listener before being stored, so during that call settings still
            // hold the old value.
            listener.setLandscape(isChecked);
            settings.setLandscape(isChecked);
        });
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Every touch on the dialog reaches the listener before normal dispatch; the dialog's
        // controls still receive it, and the result comes from super.
        listener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Read on each key press rather than cached, matching the volume checkbox, which writes
        // settings directly.
        boolean enabled = ReaderSettings.getInstance().isVolumeTurnPage();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (enabled) {
                    // When enabled the listener's result is returned as is, so super.onKeyDown is
                    // skipped even when it returns false.
                    return listener.volumeUp();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (enabled) {
                    return listener.volumeDown();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callbacks the host implements; they are invoked from the dialog's view listeners and event
     * overrides.
     */
    public interface SettingListener {

        /* **********************************************************************
         * 页面设置
         */

        // 手势处理事件
        void onTouch(@NonNull MotionEvent ev);

        // 设置字号大小
        void setFontSize(int size);

        // 设置背景样式
        void setPageStyle(PageStyle pageStyle);

        // 设置行距大小
        void setLineSpacing(LineSpacing spacing);

        // 设置屏幕常亮
        void setScreenOn(ScreenOnType screenOnType);

        // 设置翻页模式
        void setPageMode(PageMode pageMode);

        // 设置护眼模式
        void setEyeProtect(boolean isEyeEnabled);

        // 设置横屏显示
        void setLandscape(boolean isLandscape);

        // 全屏显示
        void setFullScreen(boolean isFullScreen);

        // 音量键翻页
        boolean volumeDown();

        /**
         * Counterpart of volumeDown for the up key, called only while volume paging is on.
         */
        boolean volumeUp();

    }

}
