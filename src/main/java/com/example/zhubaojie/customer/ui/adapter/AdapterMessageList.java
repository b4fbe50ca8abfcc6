/*
 * Binds MessageChat items to chat rows, picking one content layout per message: a centred goods
 * card with buy and send buttons, or a picture, file, goods-link, voice or linked-text bubble.
 * Rows are recycled through a ViewHolder, but each getView call inflates a fresh content view,
 * puts it in the row's content frame, then sets alignment, avatar, send-status indicators and the
 * timestamp. Picture URLs gathered by add go into a second list, which the picture viewer receives
 * so it can page through every image. Voice rows share the AudioPlayManager singleton, and
 * VoiceMessagePlayListener with setLayout keeps the play animation in step with playback.
 */
package com.example.zhubaojie.customer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lib.common.activity.ActivityShowWebAndJs;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.zhubaojie.customer.R;
import com.example.zhubaojie.customer.manager.AudioPlayManager;
import com.example.zhubaojie.customer.manager.AudioRecordManager;
import com.example.zhubaojie.customer.manager.IAudioPlayListener;
import com.example.ixlera.customer.model.ChatGood;
import com.example.ixlera.customer.model.MessageChat;
import com.example.zhubaojie.customer.ui.activity.ActivityFilePreview;
import com.example.zhubaojie.customer.ui.activity.ActivityPictureShow;
import com.example.zhubaojie.customer.widget.PictureImageView;
import com.example.ixlera.router.Router;

import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.DebouncedOnClickListener;
import io.rong.imkit.widget.ILinkClickListener;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class AdapterMessageList extends BaseAdapter {
    /**
     * Backing list in display order. Index 0 is the row at the top, and getView compares each
     * row's time with the row before it.
     */
    private List<MessageChat> mChatList;
    /**
     * Optional receiver for goods-card button clicks and warning-icon clicks. Each call site
     * checks it for null first.
     */
    private OnItemHandlerListener mOnItemHandlerListener;
    /**
     * Passed as viewType to onOtherItemViewClick when the buy button of a centred goods card is
     * tapped.
     */
    public static final int ITEM_TYPE_GOOD_BUY = 0x00000;
    /**
     * Passed as viewType to onOtherItemViewClick when the send button of a centred goods card is
     * tapped.
     */
    public static final int ITEM_TYPE_GOOD_SEND = 0x00001;

    private LayoutInflater inflater;
    /**
     * URLs of every PIC message added so far, newest add first. The picture viewer gets the whole
     * list plus the index of the tapped image.
     */
    private List<String> mImageList = new ArrayList<String>();
    /**
     * Held as an Activity, not a plain Context, because the picture click calls
     * overridePendingTransition, which only Activity provides.
     */
    private Activity context;

    public AdapterMessageList(Activity context) {
        this.context = context;
        mChatList = new ArrayList<>();
        inflater = LayoutInflater.from(context);

    }

    public void setOnItemHandlerListener(OnItemHandlerListener onItemHandlerListener) {
        this.mOnItemHandlerListener = onItemHandlerListener;
    }

    /**
     * Inserts at index i, which must be between 0 and the current size or List.add throws. The
     * adapter is not notified here, so callers must call notifyDataSetChanged afterwards.
     */
    public void add(MessageChat messageChat, int i) {
        mChatList.add(i, messageChat);
        addPictureUrlToList(messageChat);
    }

    /**
     * Appends to the end of the chat. As with the indexed add, the caller must call
     * notifyDataSetChanged.
     */
    public void add(MessageChat messageChat) {
        mChatList.add(messageChat);
        addPictureUrlToList(messageChat);
    }

    /**
     * Records a picture's URL for the viewer. It is always inserted at the front, whatever
     * position the message took in the chat, so adding A and then B gives [B, A].
     */
    private void addPictureUrlToList(MessageChat messageChat) {
        String msg_type = messageChat.getMsg_type();

        if ("PIC".equals(msg_type)) {
            mImageList.add(0, messageChat.getMsg());
        }
    }


    @Override
    public int getCount() {
        // Returns 0 when the list is null. The list is created in the constructor and never
        // reassigned.
        return mChatList == null ? 0 : mChatList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the message id. changeMessageStatusById and findPosition search rows by
        // this value.
        return mChatList.get(position).getMsg_id();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        final View rootView;
        // A new row is inflated once, and its child views are looked up and cached in a ViewHolder
        // stored as the tag. Recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            rootView = inflater.inflate(R.layout.cus_item_message, parent, false);
            holder.leftIconView = (AsyncImageView) rootView.findViewById(io.rong.imkit.R.id.rc_left);
            holder.rightIconView = (AsyncImageView) rootView.findViewById(io.rong.imkit.R.id.rc_right);
            holder.nameView = (TextView) rootView.findViewById(io.rong.imkit.R.id.rc_title);
            holder.contentView = (FrameLayout) rootView.findViewById(io.rong.imkit.R.id.rc_content);
            holder.layout = (LinearLayout) rootView.findViewById(io.rong.imkit.R.id.rc_layout);
            holder.progressBar = (ProgressBar) rootView.findViewById(io.rong.imkit.R.id.rc_progress);
            holder.warning = (ImageView) rootView.findViewById(io.rong.imkit.R.id.rc_warning);
            holder.time = (TextView) rootView.findViewById(io.rong.imkit.R.id.rc_time);
            holder.layoutItem = (RelativeLayout) rootView.findViewById(io.rong.imkit.R.id.rc_layout_item_message);

            rootView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            rootView = convertView;
        }

        final MessageChat chatMessage = mChatList.get(position);
        // A null entry returns the row as inflated or recycled, without binding any content.
        if (chatMessage == null) {
            return rootView;
        }

        // A message is shown as a centred goods card only when it is flagged centre-horizontal and
        // also carries a ChatGood. Otherwise it falls through to the type-based bubbles below.
        boolean isGoodMessage = (chatMessage != null && chatMessage.isCenterHorizontal()) && (chatMessage.getChatGood() != null);
        final boolean isSend = chatMessage.getMessageDirection() == Message.MessageDirection.SEND;
        String type = mChatList.get(position).getMsg_type();

        View contentView = null;
        // The double negation means isGoodMessage, so this is the centred goods card branch.
        if (!(!isGoodMessage)) {
            final ChatGood chatGood = chatMessage.getChatGood();
            contentView = LayoutInflater.from(context).inflate(R.layout.cus_message_good_info, parent, false);

            ImageView goodImageView = (ImageView) contentView.findViewById(R.id.message_good_info_iv);
            TextView goodNameView = (TextView) contentView.findViewById(R.id.message_good_info_name_tv);
            TextView goodPriceView = (TextView) contentView.findViewById(R.id.message_good_info_price_tv);
            TextView goodSendView = (TextView) contentView.findViewById(R.id.message_good_info_send_tv);
            TextView goodBuyView = (TextView) contentView.findViewById(R.id.message_good_info_buy_tv);
            String goodName = chatGood.getGoodName();
            String goodPrice = chatGood.getGoodPrice();
            String goodImageUrl = chatGood.getGoodImageUrl();

            goodNameView.setText(goodName);
            // The price text is the raw ChatGood price with a currency sign in front. No
            // formatting is applied, unlike the GOODS bubble below.
            goodPriceView.setText("¥" + goodPrice);

            // Glide is given the context returned by IntentUtil.getContext() rather than the
            // Activity. The same neutral drawable is shown while loading and when the load fails.
            Glide.with(IntentUtil.getContext())
                    .load(goodImageUrl)
                    .centerCrop()
                    .placeholder(R.drawable.drawable_bg_color_level_six)
                    .error(R.drawable.drawable_bg_color_level_six)
                    .into(goodImageView);

            // The buy and send buttons carry no logic of their own. Each forwards its ITEM_TYPE
            // constant, the message and the tapped view to the listener, if one is set.
            goodBuyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemHandlerListener != null) {
                        mOnItemHandlerListener.onOtherItemViewClick(ITEM_TYPE_GOOD_BUY, chatMessage, v);
                    }
                }
            });

            goodSendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemHandlerListener != null) {
                        mOnItemHandlerListener.onOtherItemViewClick(ITEM_TYPE_GOOD_SEND, chatMessage, v);
                    }
                }
            });


        } else {
            // Any other card-less message is matched by its msg_type string. Types other than PIC,
            // FILE, GOODS and VOICE, including null, get the text bubble.
            if ("PIC".equals(type)) {
                contentView = LayoutInflater.from(context).inflate(R.layout.cus_item_image_message, holder.contentView, false);

                final PictureImageView imageView = (PictureImageView) contentView.findViewById(R.id.picture_rc_img);

                // The bubble shape depends on direction: the right-hand bubble for messages this
                // user sent, the left-hand one for received messages.
                if (isSend) {
                    contentView.setBackgroundResource(io.rong.imkit.R.drawable.rc_ic_bubble_no_right);
                } else {
                    contentView.setBackgroundResource(io.rong.imkit.R.drawable.rc_ic_bubble_no_left);
                }

                final String msg = chatMessage.getMsg();
                // The bubble shows the thumbnail URI. The full message URL in msg is used only to
                // find this picture's index in mImageList.
                imageView.setResource(Uri.parse(chatMessage.getPictureThumb()));

                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finds the first entry in mImageList equal to this message's URL. If
                        // there is none, index 0 is used. For example, with [B, A] and a tap on A,
                        // the viewer opens at index 1.
                        int mImageListSize = mImageList.size();

                        if (mImageListSize == 0) {
                            return;
                        }
                        int position = 0;
                        for (int i = 0; i < mImageListSize; i++) {
                            if (mImageList.get(i) != null && mImageList.get(i).equals(msg)) {
                                position = i;
                                break;
                            }
                        }
                        Intent intent = new Intent(context, ActivityPictureShow.class);
                        // The cast holds because mImageList is always created as an ArrayList.
                        intent.putStringArrayListExtra("imageUrlList", (ArrayList<String>) mImageList);
                        intent.putExtra("curImagePosi", position);
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.cus_activity_show_image_open_enter, R.anim.cus_activity_show_image_none);
                    }
                });

                // Each bubble returns true from its long-click listener, which consumes the long
                // press so it does not reach the row.
                contentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
            } else if ("FILE".equals(type)) {
                contentView = LayoutInflater.from(context).inflate(R.layout.cus_message_file, parent, false);
                TextView fileIconView = (TextView) contentView.findViewById(R.id.message_file_iv);
                TextView fileNameView = (TextView) contentView.findViewById(R.id.message_file_name_tv);
                TextView fileSizeView = (TextView) contentView.findViewById(R.id.message_file_size_tv);

                String fileName = chatMessage.getFileName();
                String fileSize = CacheUtil.getFormatSize(chatMessage.getFileSize());

                // The label is the text after the last dot. "report.pdf" gives "pdf". A name with
                // no dot, one that ends in a dot, or an extension longer than six characters
                // ("data.backup1") gives "?".
                String fileType = "?";
                if (fileName.contains(".") && !fileName.endsWith(".")) {
                    fileType = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                    if (fileType.length() > 6) {
                        fileType = "?";
                    }
                }

                fileNameView.setText(fileName);
                fileSizeView.setText(fileSize);
                fileIconView.setText(fileType);

                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ActivityFilePreview.class);
                        // The whole MessageChat is passed as an extra, so the preview screen reads
                        // the file details from the message itself.
                        intent.putExtra("FileMessage", chatMessage);
                        context.startActivity(intent);
                    }
                });

                contentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return true;
                    }
                });
            } else if ("GOODS".equals(type)) {
                final ChatGood messageGood = chatMessage.getChatGood();
                contentView = LayoutInflater.from(context).inflate(R.layout.cus_message_good, parent, false);

                ImageView goodImageView = (ImageView) contentView.findViewById(R.id.message_good_iv);
                TextView goodNameView = (TextView) contentView.findViewById(R.id.message_good_name_tv);
                TextView goodPriceView = (TextView) contentView.findViewById(R.id.message_good_price_tv);

                // Without a ChatGood the bubble is still added but left empty. Its click then does
                // nothing, because of the null check in the listener.
                if (messageGood != null) {
                    String goodName = messageGood.getGoodName();
                    String goodPrice = messageGood.getGoodPrice();
                    String goodImageUrl = messageGood.getGoodImageUrl();

                    goodNameView.setText(goodName);

                    // ViewUtil formats the price with a size of 14 dp, converted to pixels for
                    // this screen.
                    ViewUtil.convertMoneyToTextView(goodPriceView, Util.dip2px(IntentUtil.getContext(), 14), goodPrice);

                    Glide.with(IntentUtil.getContext())
                            .load(goodImageUrl)
                            .centerCrop()
                            .placeholder(R.drawable.drawable_bg_color_level_six)
                            .error(R.drawable.drawable_bg_color_level_six)
                            .into(goodImageView);
                }

                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (messageGood != null) {
                            // Builds a routed goods-detail URL with goodid set to this good's id.
                            // Router then opens the matching screen.
                            String url = StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/goodDetails", "goodid=" + messageGood.getGoodId());
                            Router.startActivity(context, url);
                        }
                    }
                });

                contentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return true;
                    }
                });
            } else if ("VOICE".equals(type)) {
                contentView = LayoutInflater.from(context).inflate(R.layout.cus_item_voice_message, holder.contentView, false);

                final TextView left = (TextView) contentView.findViewById(io.rong.imkit.R.id.rc_left);
                final TextView right = (TextView) contentView.findViewById(io.rong.imkit.R.id.rc_right);
                final ImageView img = (ImageView) contentView.findViewById(io.rong.imkit.R.id.rc_img);
                final ImageView unread = (ImageView) contentView.findViewById(io.rong.imkit.R.id.rc_voice_unread);
                // Whether this row is the one playing is decided by comparing its voice URI with
                // the URI AudioPlayManager is currently playing.
                String playingUri = AudioPlayManager.getInstance().getPlayingUri();
                final String voiceUri = chatMessage.getVoiceUri();

                boolean isPlaying = playingUri != null && playingUri.equals(voiceUri);
                if (playingUri != null && playingUri.equals(voiceUri)) {
                    setLayout(context, img, unread, left, right, chatMessage, true);
                } else {
                    setLayout(context, img, unread, left, right, chatMessage, false);
                }
                // When this row's audio is already playing as the row is rebuilt, a new listener
                // is registered so that the stop or complete callbacks update the new views, not
                // the discarded ones.
                if (isPlaying) {
                    AudioPlayManager.getInstance().setPlayListener(new VoiceMessagePlayListener(context, chatMessage, img, unread, left, right));
                }

                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // Playback is refused with a toast while the audio mode is anything other
                        // than MODE_NORMAL.
                        if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                            DialogUtil.showToastShort(context, context.getString(io.rong.imkit.R.string.rc_voip_occupying));
                        } else {
                            // Tapping marks the dot hidden right away. The listener's onStart also
                            // sets listened on the message, so the dot stays hidden when the row
                            // is rebuilt.
                            unread.setVisibility(View.GONE);
                            String playingUri = AudioPlayManager.getInstance().getPlayingUri();
                            // Tapping the row that is playing stops it. Tapping any other row
                            // starts it, and the new listener animates this row.
                            if (playingUri != null && playingUri.equals(voiceUri)) {
                                AudioPlayManager.getInstance().stopPlay();
                            } else {
                                AudioPlayManager.getInstance().startPlay(context, voiceUri, new VoiceMessagePlayListener(context, chatMessage, img, unread, left, right));
                            }
                        }
                    }
                });

                contentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
            } else {
                contentView = inflater.inflate(R.layout.cus_item_text_message, holder.contentView, false);
                final AutoLinkTextView textView = (AutoLinkTextView) contentView.findViewById(R.id.cus_item_text_message_tv);

                if (isSend) {
                    textView.setBackgroundResource(io.rong.imkit.R.drawable.rc_ic_bubble_right);
                } else {
                    textView.setBackgroundResource(io.rong.imkit.R.drawable.rc_ic_bubble_left);
                }

                final String msgContent = chatMessage.getMsg();
                if (msgContent != null) {
                    int msgContentLength = msgContent.length();
                    // 超过500字的文本延迟50毫秒再设置
                    if (contentView.getHandler() != null && msgContentLength > 500) {
                        contentView.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText(msgContent);
                            }
                        }, 50);
                    } else {
                        textView.setText(msgContent);
                    }
                }

                textView.setMovementMethod(new LinkTextViewMovementMethod(new ILinkClickListener() {
                    @Override
                    public boolean onLinkClick(String link) {
                        // The lower-cased copy is used only for the prefix test. The original
                        // link, with its case intact, is what gets opened.
                        String url = link.toLowerCase();


                        boolean flag = false;
                        // Links starting with "http" open in the in-app web screen and return
                        // true, marking the click as handled. Any other link returns false.
                        if (url.startsWith("http") || url.startsWith("https")) {
                            Intent intent = new Intent(context, ActivityShowWebAndJs.class);
                            intent.putExtra("webhref", link);
                            context.startActivity(intent);
                            flag = true;
                        }
                        return flag;
                    }
                }));

                // An empty click listener makes the bubble clickable without doing anything.
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                contentView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
            }
        }

        // A recycled row still holds the previous message's content view, so the frame is cleared
        // before the new one is added. Without this, bubbles would stack up.
        holder.contentView.removeAllViews();

        if (contentView != null) {
            holder.contentView.addView(contentView);
        }

        // The name label is hidden for every message type.
        holder.nameView.setVisibility(View.GONE);
        // Centred goods cards show no avatars and no send indicators. Both the row layout and the
        // content frame are centred.
        if (isGoodMessage) {

            holder.leftIconView.setVisibility(View.GONE);
            holder.rightIconView.setVisibility(View.GONE);

            holder.progressBar.setVisibility(View.GONE);
            holder.warning.setVisibility(View.GONE);

            setLayoutGravity(holder.layout, Gravity.CENTER);
            setMsgConViewGravity(holder.contentView, Gravity.CENTER);
        } else if (isSend) {
            // 当前用户发送的消息
            holder.leftIconView.setVisibility(View.GONE);
            holder.rightIconView.setVisibility(View.VISIBLE);
            setMsgConViewGravity(holder.contentView, Gravity.RIGHT);
            setLayoutGravity(holder.layout, Gravity.RIGHT);
            holder.nameView.setGravity(Gravity.RIGHT);
            // Only sent messages show delivery state: a spinner while SENDING, the warning icon
            // when FAILED, and neither for any other status.
            Message.SentStatus sentStatus = chatMessage.getSentStatus();
            if (sentStatus == Message.SentStatus.SENDING) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.warning.setVisibility(View.GONE);
            } else if (sentStatus == Message.SentStatus.FAILED) {
                holder.progressBar.setVisibility(View.GONE);
                holder.warning.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.warning.setVisibility(View.GONE);
            }
        } else {
            holder.rightIconView.setVisibility(View.GONE);
            holder.leftIconView.setVisibility(View.VISIBLE);
            setLayoutGravity(holder.layout, Gravity.LEFT);
            setMsgConViewGravity(holder.contentView, Gravity.LEFT);
            holder.nameView.setGravity(Gravity.LEFT);
            holder.progressBar.setVisibility(View.GONE);
            holder.warning.setVisibility(View.GONE);
        }

        String send_photo = chatMessage.getSend_photo();
        // Only the visible side's avatar is set. If the sender photo is empty after
        // StringUtil.convertNull, null is passed instead of the URL. Goods cards hide both
        // avatars, so neither is set.
        if (holder.leftIconView.getVisibility() == View.VISIBLE) {
            if (!"".equals(StringUtil.convertNull(send_photo))) {
                holder.leftIconView.setAvatar(send_photo, 0);
            } else {
                holder.leftIconView.setAvatar((String) null, 0);
            }

        } else {
            if (holder.rightIconView.getVisibility() == View.VISIBLE) {
                if (!"".equals(StringUtil.convertNull(send_photo))) {
                    holder.rightIconView.setAvatar(send_photo, 0);
                } else {
                    holder.rightIconView.setAvatar((String) null, 0);
                }
            }
        }

        String time = RongDateUtils.getConversationFormatDate(chatMessage.getSendTimeLong(), context);
        holder.time.setText(time);

        // The first row always shows its time. Every other row passes its send time and the
        // previous row's send time, with 180 as the threshold, to RongDateUtils.isShowChatTime.
        if (position == 0) {
            holder.time.setVisibility(View.VISIBLE);
        } else {
            MessageChat message = (MessageChat) getItem(position - 1);
            if (RongDateUtils.isShowChatTime(chatMessage.getSendTimeLong(), message.getSendTimeLong(), 180)) {
                holder.time.setVisibility(View.VISIBLE);
            } else {
                holder.time.setVisibility(View.GONE);
            }
        }
        // A debounced listener so that rapid taps on the failure icon do not fire several times.
        // The row position and message are passed to the listener.
        holder.warning.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (mOnItemHandlerListener != null) {
                    mOnItemHandlerListener.onWarningViewClick(position, chatMessage, v);
                }
            }
        });

        return rootView;
    }

    /**
     * Sets gravity on the content frame's existing params. This assumes its parent is a
     * LinearLayout in cus_item_message, otherwise the cast throws.
     */
    private void setMsgConViewGravity(View contentView, int left) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                contentView.getLayoutParams();
        params.gravity = left;
    }

    /**
     * Same as above for the inner layout, whose parent must be a FrameLayout for the cast to hold.
     */
    private void setLayoutGravity(View contentView, int left) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                contentView.getLayoutParams();
        params.gravity = left;
    }

    /**
     * Scans from the last row backwards for the row whose id equals seq. It updates only that
     * row's status, replaces its id with id when the two differ, refreshes the list, and stops. If
     * no row matches, nothing changes.
     */
    public void changeMessageStatusById(long seq, long id, Message.SentStatus sentStatus) {
        int i = getCount();
        while (--i >= 0) {
            if (getItemId(i) == seq) {
                MessageChat mMessage = (MessageChat) getItem(i);
                mMessage.setSentStatus(sentStatus);
                if (seq != id)
                    mMessage.setMsg_id(id + "");
                notifyDataSetChanged();
                break;
            }
        }

    }

    /**
     * Returns the highest index whose item id equals id, or -1 when no row has it.
     */
    public int findPosition(long id) {
        int i = getCount();
        while (--i >= 0) {
            if (getItemId(i) == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Callbacks for actions the adapter does not handle itself. The boolean returned by
     * onWarningViewClick is ignored here.
     */
    public interface OnItemHandlerListener {
        void onOtherItemViewClick(int viewType, MessageChat data, View viewCLicked);

        boolean onWarningViewClick(int position, MessageChat data, View warningView);
    }

    /**
     * Caches the row's child views, looked up once per inflated row, so that binding avoids
     * repeated findViewById calls.
     */
    private static class ViewHolder {
        public AsyncImageView leftIconView;
        public AsyncImageView rightIconView;
        public RelativeLayout layoutItem;
        public TextView nameView;
        public FrameLayout contentView;
        public LinearLayout layout;
        public ImageView warning;
        public TextView time;
        public ProgressBar progressBar;
    }

    /**
     * Holds the views of one voice row and redraws them through setLayout as AudioPlayManager
     * reports start, stop and completion.
     */
    private class VoiceMessagePlayListener implements IAudioPlayListener {
        private Context context;
        private MessageChat message;
        private ImageView img;
        private ImageView unread;
        private TextView left;
        private TextView right;

        public VoiceMessagePlayListener(Context context, MessageChat message, ImageView img, ImageView unread, TextView left, TextView right) {
            this.context = context;
            this.message = message;
            this.img = img;
            this.unread = unread;
            this.left = left;
            this.right = right;
        }

        @Override
        public void onStart(String s) {
            // Marks the message as listened before redrawing, so received messages lose their
            // unread dot.
            message.setListened(true);
            AdapterMessageList.this.setLayout(context, img, unread, left, right, message, true);
        }

        @Override
        public void onStop(String s) {
            AdapterMessageList.this.setLayout(context, img, unread, left, right, message, false);
        }

        @Override
        public void onComplete(String s) {
            AdapterMessageList.this.setLayout(context, img, unread, left, right, message, false);
        }
    }

    /**
     * Sizes the voice bubble and switches it between the animated playing icon and the static
     * icon. Sent bubbles put the duration on the left, are right-aligned and never show the unread
     * dot. Received bubbles put it on the right and show the dot until listened.
     */
    private void setLayout(Context context, ImageView img, ImageView unread, TextView left, TextView right, MessageChat message, boolean isPlaying) {

        int maxVoiceDuration = AudioRecordManager.getInstance().getMaxVoiceDuration();
        // Width in dp is 57 plus the duration times an integer step of 180 divided by the maximum
        // duration. The maximum must be non-zero. With a maximum of 60 and a 10-second clip: 57 +
        // 10 × 3 = 87 dp.
        img.getLayoutParams().width = 57 + message.getVoiceDuration() * (180 / maxVoiceDuration);
        // Converts dp to pixels using the screen density. At density 2.0 the 87 dp above becomes
        // 174 px.
        img.getLayoutParams().width = (int) (img.getLayoutParams().width * context.getResources().getDisplayMetrics().density);

        boolean isSent = message.getMessageDirection() == Message.MessageDirection.SEND;
        if (isSent) {
            left.setText(String.format("%s\"", message.getVoiceDuration()));
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
            unread.setVisibility(View.GONE);
            img.setScaleType(ImageView.ScaleType.FIT_END);
            img.setBackgroundResource(io.rong.imkit.R.drawable.rc_ic_bubble_right);
            // The animation drawable is set and started only while playing. Otherwise the static
            // voice icon replaces it.
            AnimationDrawable animationDrawable = (AnimationDrawable) context.getResources().getDrawable(io.rong.imkit.R.drawable.rc_an_voice_sent);
            if (isPlaying) {
                img.setImageDrawable(animationDrawable);
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            } else {
                img.setImageDrawable(img.getResources().getDrawable(io.rong.imkit.R.drawable.rc_ic_voice_sent));
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
            }
        } else {
            right.setText(String.format("%s\"", message.getVoiceDuration()));
            right.setVisibility(View.VISIBLE);
            left.setVisibility(View.GONE);
            // The unread dot follows the message's listened flag. It is set in onStart, when
            // playback begins.
            if (!message.isListened()) {
                unread.setVisibility(View.VISIBLE);
            } else {
                unread.setVisibility(View.GONE);
            }
            img.setBackgroundResource(io.rong.imkit.R.drawable.rc_ic_bubble_left);
            AnimationDrawable animationDrawable = (AnimationDrawable) context.getResources().getDrawable(io.rong.imkit.R.drawable.rc_an_voice_receive);
            if (isPlaying) {
                img.setImageDrawable(animationDrawable);
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            } else {
                img.setImageDrawable(img.getResources().getDrawable(io.rong.imkit.R.drawable.rc_ic_voice_receive));
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
            }

            img.setScaleType(ImageView.ScaleType.FIT_START);
        }
    }

}
