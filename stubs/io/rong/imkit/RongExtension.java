// Stand-in for RongCloud IMKit's RongExtension: the chat input bar (text / hold-to-talk, send, plugin board).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.picture.entity.LocalMedia;
import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

/**
 * Unlike the IMKit input bar, this one has no emoticon button and no menu, so
 * onEmoticonToggleClick and onMenuClick are never called from it.
 */
public class RongExtension extends LinearLayout {
    private final LinearLayout bar;
    private final EditText editText;
    private final Button voiceInput;
    private final Button sendButton;
    private final Button pluginToggle;
    private final GridLayout pluginBoard;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private IExtensionClickListener listener;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(dp(6), dp(6), dp(6), dp(6));
        final Button voiceToggle = new Button(context);
        voiceToggle.setText("语音");
        editText = new EditText(context);
        voiceInput = new Button(context);
        voiceInput.setText(R.string.rc_audio_input);
        voiceInput.setVisibility(GONE);
        pluginToggle = new Button(context);
        pluginToggle.setText("+");
        sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setVisibility(GONE);
        bar.addView(voiceToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(voiceInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(pluginToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pluginBoard = new GridLayout(context);
        pluginBoard.setColumnCount(4);
        pluginBoard.setVisibility(GONE);
        addView(pluginBoard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        voiceToggle.setOnClickListener(v -> {
            boolean toVoice = voiceInput.getVisibility() != VISIBLE;
            collapseExtension();
            voiceInput.setVisibility(toVoice ? VISIBLE : GONE);
            editText.setVisibility(toVoice ? GONE : VISIBLE);
            voiceToggle.setText(toVoice ? "键盘" : "语音");
            updateSendButton();
            if (listener != null) {
                listener.onSwitchToggleClick(v, bar);
            }
        });
        voiceInput.setOnTouchListener((v, event) -> {
            if (listener != null) {
                listener.onVoiceInputToggleTouch(v, event);
            }
            return true;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) {
                    listener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
        editText.setOnClickListener(v -> {
            collapseExtension();
            if (listener != null) {
                listener.onEditTextClick(editText);
            }
        });
        editText.setOnKeyListener((v, keyCode, event) -> listener != null && listener.onKey(v, keyCode, event));
        sendButton.setOnClickListener(v -> {
            String text = editText.getText().toString();
            editText.setText("");
            if (listener != null) {
                listener.onSendToggleClick(v, text);
            }
        });
        pluginToggle.setOnClickListener(v -> {
            if (isExtensionExpanded()) {
                collapseExtension();
                return;
            }
            hideKeyboard();
            pluginBoard.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onPluginToggleClick(v, pluginBoard);
                pluginBoard.post(() -> {
                    if (listener != null) {
                        listener.onExtensionExpanded(pluginBoard.getHeight());
                    }
                });
            }
        });

        plugins.add(new ImagePlugin());
        plugins.add(new CombineLocationPlugin());
        plugins.add(new FilePlugin());
        showPlugins();
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        this.listener = listener;
    }

    public List<IPluginModule> getPluginModules() {
        return new ArrayList<>(plugins);
    }

    public void removePlugin(IPluginModule plugin) {
        plugins.remove(plugin);
        showPlugins();
    }

    public void addPlugin(IPluginModule plugin) {
        plugins.add(plugin);
        showPlugins();
    }

    public boolean isExtensionExpanded() {
        return pluginBoard.getVisibility() == VISIBLE;
    }

    public void collapseExtension() {
        hideKeyboard();
        if (isExtensionExpanded()) {
            pluginBoard.setVisibility(GONE);
            if (listener != null) {
                listener.onExtensionCollapsed();
            }
        }
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        fragment.startActivityForResult(intent, ((plugins.indexOf(plugin) + 1) << 8) + (requestCode & 0xff));
    }

    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < plugins.size()) {
            plugins.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    public void onDestroy() {
        listener = null;
        fragment = null;
    }

    private void showPlugins() {
        pluginBoard.removeAllViews();
        for (int i = 0; i < plugins.size(); i++) {
            final IPluginModule plugin = plugins.get(i);
            final int position = i;
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, dp(10), 0, dp(10));
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(plugin.obtainDrawable(getContext()));
            item.addView(icon, new LayoutParams(dp(48), dp(48)));
            TextView title = new TextView(getContext());
            title.setText(plugin.obtainTitle(getContext()));
            item.addView(title);
            item.setOnClickListener(v -> {
                plugin.onClick(fragment, this);
                if (listener != null) {
                    listener.onPluginClicked(plugin, position);
                }
            });
            pluginBoard.addView(item, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(dp(80), LayoutParams.WRAP_CONTENT)));
        }
    }

    private void updateSendButton() {
        boolean hasText = editText.getVisibility() == VISIBLE && editText.getText().toString().trim().length() > 0;
        sendButton.setVisibility(hasText ? VISIBLE : GONE);
        pluginToggle.setVisibility(hasText ? GONE : VISIBLE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ImagePlugin implements IPluginModule {
        @Override
        public Drawable obtainDrawable(Context context) {
            return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_gallery);
        }

        @Override
        public String obtainTitle(Context context) {
            return "图片";
        }

        @Override
        public void onClick(Fragment currentFragment, RongExtension extension) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            extension.startActivityForPluginResult(intent, 1, this);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only one picked image is passed on, copied into the cache directory. The IMKit image
            // plugin opens its own picker, which can return several images.
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || listener == null) {
                return;
            }
            Uri uri = data.getData();
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContext().getContentResolver().getType(uri));
            File file = new File(getContext().getCacheDir(), "rc_image_" + System.currentTimeMillis() + "." + (ext == null ? "jpg" : ext));
            try (InputStream in = getContext().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                return;
            }
            listener.onImageResult(Collections.singletonList(new LocalMedia(file.getPath())));
        }
    }
}
