package com.tencent.wework.colleague.model;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.colleague.controller.ColleagueBbsManager;
import com.tencent.wework.colleague.util.ColleagueBbsUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.Callback2;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.model.UserInfo.IUserInfoUpdate;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService.GetAnonyInfoCallback;
import com.tencent.weworklocal.foundation.logic.ColleagueBbsService.OperatePostCallback;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol.BBSUserInfo;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol.PostCommentInfo;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol.PostCompleteInfo;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol.PostContent;

import java.lang.ref.WeakReference;

/**
 * Wraps one PostCompleteInfo. Most getters read protobuf extensions or flag bits and return 0,
 * false or NONE on any failure. creator, creatorDepartment and anonymousUserInfo hold lookup
 * results.
 */
public class ColleagueBbsPost {

	/**
	 * Null title or content is stored as "", so the packed PostContent never carries a null
	 * string.
	 */
	public static class ContentBuilder {

        private final PostContent pbContent = new PostContent();

        public ContentBuilder() {}

        public ContentBuilder setTitle(String title) {
            this.pbContent.title = title == null ? "" : title;
            return this;
        }

        public ContentBuilder setContent(String content) {
            this.pbContent.content = content == null ? "" : content;
            return this;
        }

        public byte[] build() {
            return PostContent.toByteArray(this.pbContent);
        }
    }

	/**
	 * Codes returned by getTopOrder. NONE (0) means the post needs no attention.
	 */
	public static class NeedAttentionOrder {
		public static final int NEED_ATTENTION_NONE = 0;
		public static final int NEED_ATTENTION_RED_POINT = 1;
		public static final int NEED_ATTENTION_RED_POINT_PRIOR = 2;
		public static final int NEED_ATTENTION_RED_DIGIT = 3;
	}

	private static final String TAG = ("ColleagueBbsPost");

	public static String getTitle(byte[] contentData) {
	    return parseContentFromCompat(contentData).title;
    }

    public static String getContent(byte[] contentData) {
	    return parseContentFromCompat(contentData).content;
    }
    
    /**
     * "" when the post has no last comment extension.
     */
    public static String getLastComment(PostCompleteInfo data) {
        PostCommentInfo lastCommentInfo = getLastCommentInfo(data);
        return lastCommentInfo == null ? "" : lastCommentInfo.content;
    }
    
    public static PostCommentInfo getLastCommentInfo(PostCompleteInfo data) {
        try {
            // Any exception, including null data, yields null.
            return data.getExtension(ColleagueBbsProtocol.lASTCOMMENTINFO);
        } catch (Exception e) {
            return null;
        }
    }

    // Falls back to treating the bytes as plain UTF-8 content when they are not a packed PostContent
    public static PostContent parseContentFromCompat(byte[] packed) {
	    try {
            return PostContent.parseFrom(packed);
        } catch (Exception e) {
            PostContent fallback = new PostContent();
            fallback.content = TextUtil.newUTF8String(packed);
            return fallback;
        }
    }

	public static ColleagueBbsPost from(PostCompleteInfo pbPost) {
		// Posts rejected by ColleagueBbsUtil.isValidPost give null rather than a wrapper.
		if (!ColleagueBbsUtil.isValidPost(pbPost)) {
		    return null;
        }

		ColleagueBbsPost ret = new ColleagueBbsPost();
		ret.data = pbPost;
		// The debug dump is only logged in non-publish builds.
		if (!WwConfig.IS_PUBLISH) {
			Log.w(TAG, "from.init:", ret.toDebugString());
		}

		return ret;
	}

	private ColleagueBbsPost() {}
	
	public boolean delete(SuperActivity activity, boolean showProgress) {
	    return this.delete(activity, showProgress, false);
	}
	
	/**
	 * Returns true once the confirm dialog is shown, not when the delete succeeds. False only for
	 * a null activity. The activity is held weakly so the pending request does not keep it alive,
	 * and every use rechecks ref.get().
	 */
	public boolean delete(SuperActivity activity, boolean showProgress, boolean finishOnResult) {
	    if (activity == null) {
	        return false;
	    }
	    
	    final WeakReference<SuperActivity> ref = new WeakReference<SuperActivity>(activity);
        DialogUtil.showCommonDialog(activity, WwUtil.getString(R.string.post_delete_dialog_title), null, WwUtil.getString(R.string.colleague_bbs_delete_confirm), WwUtil.getString(R.string.common_cancel), new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (showProgress && ref.get() != null) {
                        ref.get().showProgress(WwUtil.getString(R.string.common_waiting));
                    }
                    
                    ColleagueBbsManager.getInstance().deletePost(data.id, new OperatePostCallback() {
                        
                        @Override
                        public void onResult(int errcode, int reason, PostCompleteInfo pbPost) {
                              if (showProgress && ref.get() != null) {
                                  ref.get().dismissProgress();
                              }
                              // Success is judged by reason, not errcode. The local copy is
                              // removed before the toast and before the activity is finished.
                              if (reason == 0) {
                                  ColleagueBbsManager.getInstance().removePost(data.id);
                                  ToastUtil.showImageToast(WwUtil.getString(R.string.post_delete_success), com.tencent.R.drawable.icon_success);
                                  if (finishOnResult && ref.get() != null) {
                                      ref.get().finish();
                                  }
                              } else {
                                  ToastUtil.showImageToast(WwUtil.getString(R.string.post_delete_fail), com.tencent.R.drawable.icon_fail);
                              }
                        }
                    });
                }
            }
        });
        
        return true;
	}

	/**
	 * Replaces data only. creator, creatorDepartment and anonymousUserInfo from earlier lookups
	 * are kept.
	 */
	public boolean set(PostCompleteInfo pbPost) {
		if (pbPost == null) {
			return false;
		}

		data = pbPost;
		if (!WwConfig.IS_PUBLISH) {
			Log.w(TAG, "set:", toDebugString());
		}

		return true;
	}

	public String getTitle() {
		return getTitle(data.content);
	}

	public String getContent() {
		return getContent(data.content);
	}

	public String getCreateTime() {
		try {
			// createTime is in seconds, for example 90 becomes 90000 ms.
			return WeworkDateUtil.getTimeDesc(data.createTime * 1000L, false, true, true, false, false, true, 2);
		} catch (Exception e) {
			return "";
		}
	}

	public boolean isMaster() {
		try {
			return data.isPostCreater;
		} catch (Exception e) {
			return false;
		}
	}

    public boolean isAnonymous() {
		try {
			// Unlike a comment, only flag bit 1 is checked here, not userInfo.isAnonymous.
			return (data.flag & 1) != 0;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean shouldShowBlueBar() {
	    try {
	        // A missing extension unboxes null, throws, and so reads as false.
	        return data.getExtension(ColleagueBbsProtocol.sHOWBLUEBAR);
	    } catch (Exception e) {
	        return false;
	    }
	}
	
	public boolean isNeedAttentionPost() {
		return getTopOrder() != NeedAttentionOrder.NEED_ATTENTION_NONE;
	}

	public int getTopOrder() {
		try {
			// The strong mark wins over the weak one. A weak mark gives RED_POINT when toptype is
			// 0 and RED_POINT_PRIOR for any other toptype.
			if (Boolean.TRUE.equals(data.getExtension(ColleagueBbsProtocol.sETTOPSTRONG))) {
				return NeedAttentionOrder.NEED_ATTENTION_RED_DIGIT;
			}

			if (Boolean.TRUE.equals(data.getExtension(ColleagueBbsProtocol.sETTOPWEAK))) {
				return data.toptype == 0 ? NeedAttentionOrder.NEED_ATTENTION_RED_POINT : NeedAttentionOrder.NEED_ATTENTION_RED_POINT_PRIOR;
			}

			return NeedAttentionOrder.NEED_ATTENTION_NONE;
		} catch (Exception e) {
			return NeedAttentionOrder.NEED_ATTENTION_NONE;
		}
	}
	
	public int getLinkTime() {
	    try {
            // A missing extension unboxes null, throws, and so reads as 0.
            return data.getExtension(ColleagueBbsProtocol.lINKTIME);
        } catch (Exception e) {
            return 0;
        }
	}

	public boolean hasCommentReply() {
		try {
		    return data.getExtension(ColleagueBbsProtocol.uNREADCONTAINREPLYME);
		} catch (Exception e) {
		    return false;
		}
	}

	public int getUnreadCount() {
		try {
			return data.getExtension(ColleagueBbsProtocol.uNREADCOUNT);
		} catch (Exception e) {
			return 0;
		}
	}

	public void clearUnread() {
		try {
			// Writes into the wrapped data itself. Any failure is ignored.
			data.setExtension(ColleagueBbsProtocol.uNREADCOUNT, Integer.valueOf(0));
		} catch (Exception exception) {}
	}

    /**
     * Higher postId sorts first, and a null other sorts after this.
     */
    public int compareIdTo(ColleagueBbsPost another) {
		if (this == another) {
		    return 0;
		}

		if (another == null) {
		    return -1;
		}

		if (data.id.postId < another.data.id.postId) {
		    return 1;
		}

		return -1;
	}

	/**
	 * "" for a post that is not anonymous or has no userInfo.
	 */
	public String getAnonymousUserName() {
	    if (!isAnonymous()) {
	        return "";
        }

	    String ret = "";
	    try {
	        ret = data.userInfo.name;
        } catch (Exception e) {}
	    return ret;
    }

	/**
	 * The Long passed back is ColleagueBbsUtil.hash of the post id, so the caller can match the
	 * name to its post. Unlike inflateCreatorInfo, the found user is not stored in creator, so
	 * each call without a cached creator starts a new lookup.
	 */
	public void inflateCreatorUser(final Callback2<String /* userName */, Long /* token to identify */> callback) {
	    if (callback == null) {
	        return;
        }

        final long hash = ColleagueBbsUtil.hash(this.data.id);
	    if (creator != null) {
	        // Got
            callback.call(creator.getDisplayName(), hash);
	        return;
        }

	    final long userId = data.userInfo.userId;
	    if (0 == userId) {
	        // No creator id to look up
            callback.call(null, hash);
            return;
        }

        long[] userIds = new long[1];
        userIds[0] = userId;
        UserManager.getUserByIdWithScene(userIds, 4, 0L, new IGetUserByIdCallback() {
            @Override
            public void onResult(int resultCode, User[] users) {
                if (0 == resultCode && users != null && users.length >= 1 && users[0] != null) {
                    // Got
                    String userName = users[0].getDisplayName();
                    // The hash is taken again from the current data, so it follows a set() made
                    // while the lookup ran. The empty-result path sends the hash captured before
                    // the lookup.
                    callback.call(userName, ColleagueBbsUtil.hash(data.id));
                    return;
                }

                // Got empty
                callback.call(null, hash);
            }
        });
    }

	private BBSUserInfo anonymousUserInfo;
	/**
	 * Returns the cached info at once. Otherwise it returns null and the answer comes only through
	 * callback.
	 */
	public BBSUserInfo getAnonymousUserInfo(final GetAnonyInfoCallback callback) {
	    if (anonymousUserInfo != null) {
	        return anonymousUserInfo;
        }
	    
        inflateAnonymous(callback);
	    return null;
	}
	
    public void inflateAnonymous(final GetAnonyInfoCallback callback) {
        if (anonymousUserInfo != null) {
            if (callback != null) {
                callback.onResult(0, anonymousUserInfo);
            }
        } else {
            ColleagueBbsService.getService().getAnonyInfo(data.id, new GetAnonyInfoCallback() {

                @Override
                public void onResult(int errcode, BBSUserInfo anonyInfo) {
                    // Only a successful result is cached, so after a failure the next call asks
                    // again. The callback gets the result either way.
                    if (errcode == 0) {
                        anonymousUserInfo = anonyInfo;
                    }

                    if (callback != null) {
                        callback.onResult(errcode, anonyInfo);
                    }
                }
            });
        }
    }

	public interface InflateCreatorCallback {

	    void onInflateCreator(User user, Department inDepartment);
    }

	/**
	 * Whatever comes back, including null, is stored. A null user leaves creator null, so a later
	 * call looks up again.
	 */
	public void inflateCreatorInfo(final InflateCreatorCallback callback) {
        if (callback == null) {
            return;
        }

        if (creator != null) {
            // Got
            callback.onInflateCreator(creator, creatorDepartment);
            return;
        }

        final long userId = data.userInfo.userId;
        inflate(userId, new InflateCreatorCallback() {
            @Override
            public void onInflateCreator(User user, Department inDepartment) {
                creator = user;
                creatorDepartment = inDepartment;

                callback.onInflateCreator(creator, creatorDepartment);
            }
        });
    }

	private void inflate(long userId, final InflateCreatorCallback callback) {
        if (callback == null) {
            return;
        }

        // Id 0 is answered with (null, null) without a lookup.
        if (0 == userId) {
            callback.onInflateCreator(null, null);
            return;
        }

        long[] userIds = new long[1];
        userIds[0] = userId;
        UserManager.getUserByIdWithScene(userIds, 4,
                0L , new IGetUserByIdCallback() {
                    @Override
                    public void onResult(int errCode, User[] users) {
                        if (errCode != 0 || users == null || users.length < 1) {
                            callback.onInflateCreator(null, null);
                            return;
                        }

                        UserInfo.getUserInfoFromUser(users[0], new IUserInfoUpdate() {
                            @Override
                            public void onUserInfoUpdate(User inUser, UserInfo userInfo) {
                                // The department is the first entry of the user's department list,
                                // or null when there is none.
                                Department inDepartment = (userInfo == null || userInfo.mDepartNameInfoList == null || userInfo.mDepartNameInfoList.size() <= 0) ? null : userInfo.mDepartNameInfoList.get(0).getDept();
                                callback.onInflateCreator(users[0], inDepartment);
                            }
                        }, new UserSceneType(4, 0L));
                    }
                });
    }

	public String stringId() {
		try	{
			if (data == null) {
			    return "null";
			}

			// Newlines in the id text become spaces, so the id stays on one log line.
			return data.id.toString().replace('\n', (' '));
		} catch (Exception e) {
			return "bad_id#" + super.toString();
		}
	}
	
	public String toDebugString() {
		if (data == null) {
		    return "null";
		}

	    try {
	        String title = getTitle();
	        // Falls back to the content when the title is empty, then cuts to 20 characters with
	        // an ellipsis.
	        String titleTemp = (TextUtil.isNullOrEmptyWithoutTrim(title)) ? getContent() : title;
	        titleTemp = TextUtil.toEndWithEllipsis(titleTemp, 20);
	        return ("id=" + stringId() + ", u_seqc=" + data.updateSeq + ", u_time=" + data.updateTime + ", s_txt=" + titleTemp
	                + ", v_cnt="  + data.readCount
	                + ", c_cnt="  + data.commentCount
	                + ", u_cnt=" + getUnreadCount()
	                + ", " + "comparator=" + this.getTopOrder());
	    } catch (Exception e) {
	        return "debug_err#" + super.toString();
        }
	}

	@Override
	public String toString() {
        return this.stringId();
	}
	
	@Override
    public boolean equals(Object obj) {
        if (this == obj)
        {
            return true;
        }

        if (obj == null || !(obj instanceof ColleagueBbsPost))
        {
            return false;
        }

        ColleagueBbsPost post = (ColleagueBbsPost) obj;
        if (this.data == post.data)
        {
            return true;
        }

        if (this.data == null || post.data == null)
        {
            return false;
        }

        if (this.data.id == post.data.id)
        {
            return true;
        }

        if (this.data.id == null || post.data.id == null)
        {
            return false;
        }

        return this.data.id.corpId == post.data.id.corpId && this.data.id.postId == post.data.id.postId;
    }

	/**
	 * True when another is equal and newer by any one test: later updateTime, higher updateSeq,
	 * newly deleted, or a longer delList. Each test stands alone, so a higher updateSeq counts
	 * even with an older updateTime.
	 */
	public boolean compareToUpdated(ColleagueBbsPost another) {
		if (!equals(another))
		    return false;
        if (this.data.updateTime < another.data.updateTime)
            return true;
        if (this.data.updateSeq < another.data.updateSeq)
            return true;
        if (!this.data.isDeleted && another.data.isDeleted)
            return true;
        if ((this.data.delList == null ? 0 : this.data.delList.length) < (another.data.delList == null ? 0 : another.data.delList.length))
            return true;
        return false;
	}

	public PostCompleteInfo data;
	public User creator;
	public Department creatorDepartment;

    public boolean isStrongNeedAttention() {
	    if (data == null)
            return false;
        // No try here. A missing extension gives false, but a value of another type would throw.
        Boolean value = data.getExtension(ColleagueBbsProtocol.sETTOPSTRONG);
        return value != null ? value : false;
    }

    public boolean isWeakNeedAttention() {
        if (data == null)
            return false;
        Boolean value = data.getExtension(ColleagueBbsProtocol.sETTOPWEAK);
        return value != null ? value : false;
    }

    public int getNeedAttentionType() {
        if (data == null)
            return 0;
        return data.toptype;
    }

	/**
	 * Flag bits read by this class: 1 anonymous, 8 top, 16 bottom, 32 hot, 64 comments closed.
	 */
	public boolean isTopPost() {
	    if (data == null)
	        return false;
	    return WwUtil.hasBit(data.flag, 8L);
	}
    
    public boolean isHotPost() {
        if (data == null)
            return false;
        return WwUtil.hasBit(data.flag, 32L);
    }

    public boolean isBottomPost() {
        if (data == null)
            return false;
        return WwUtil.hasBit(data.flag, 16L);
    }

    public boolean isCloseComment() {
        if (data == null)
            return false;
        return WwUtil.hasBit(data.flag, 64L);
    }

    /**
     * For example, a server total of 10 with 7 visible and 5 deleted comments gives 12.
     */
    public int getTotalCommentCount() {
	    if (data == null) {
	        return 0;
        }

        // Take the larger of the server total and the visible plus deleted comments
	    return Math.max(data.totalCommentCount, data.commentCount + data.delList.length);
    }

    /**
     * Equals the bit that isTopPost tests.
     */
    public static int FLAG_POST_TOP = 8;

    /**
     * 0 when data or userInfo is missing.
     */
    public long getPostCreatorVid() {
	    if (data != null && data.userInfo != null) {
	        return data.userInfo.userId;
        }

	    return 0;
    }
}
