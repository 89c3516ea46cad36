/*
 * Wraps a protobuf PostCommentInfo for display, giving the comment's author, reply target, flags,
 * time and id. Most getters swallow any exception and return an empty string, 0 or false. The
 * owner and about users are cached only after inflateOwner or inflateAbout resolve them through
 * UserManager. Until then, the name and photo getters fall back to the protobuf fields.
 */
package com.tencent.wework.colleague.model;

import com.tencent.wework.colleague.util.ColleagueBbsUtil;
import com.tencent.wework.common.utils.WeworkDateUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.multitalk.model.Callback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol.BBSUserInfo;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol.PostCommentInfo;
import com.tencent.weworklocal.login.model.AccountHelper;

public class ColleagueBbsComment {
    
	private static final String TAG = ("ColleagueBbsComment");

	/**
	 * Returns null for null input; otherwise the wrapper holds the same protobuf object, with
	 * owner and about still null.
	 */
	public static ColleagueBbsComment from(PostCommentInfo pbComment) {
	    if (pbComment == null) {
	        return null;
        }

        ColleagueBbsComment ret = new ColleagueBbsComment();
	    ret.data = pbComment;
	    return ret;
    }

	private ColleagueBbsComment() {}

	/**
	 * The resolved owner's head image is used only for a non-anonymous author; otherwise the image
	 * URL from the protobuf is used.
	 */
	public String getPhotoUrl() {
		try {
		    if (owner != null && !data.userInfo.isAnonymous) {
                return owner.getHeadUrl();
            } else {
		        return data.userInfo.imageUrl;
            }
		} catch (Exception e) {
			return "";
		}
	}

	public String getDisplayName() {
		try {
            if (owner != null && !data.userInfo.isAnonymous) {
                return owner.getDisplayName();
            } else {
                return data.userInfo.name;
            }
		} catch (Exception e) {
			return "";
		}
	}

	public long getUserVid() {
		try {
			return data.userInfo.userId;
		}catch(Exception e) {
			return 0L;
		}
	}
	
	/**
	 * Returns 0 when getHostUserCompat yields null or throws.
	 */
	public long getAboutUserVid() {
	    try{
	        return getHostUserCompat().userId;
	    } catch(Exception e) {
	        return 0L;
	    }
	}

	/**
	 * The server's creator flag wins; otherwise the author id is compared with the logged-in
	 * account's vid.
	 */
	public boolean isSelf() {
		try{
			if (data.isCommentCreater) {
				return true;
			}

			return data.userInfo.userId == AccountHelper.getVid();
		} catch(Exception e) {
			return false;
		}
	}

	public int getStatus() {
		// Null data yields 3 instead of throwing.
		return data == null ? 3 : data.status;
	}
	
	/**
	 * The author is master if its id equals pbMaster's id, or else if flag bit value 2 is set;
	 * e.g. flag 6 is binary 110, 6 & 2 = 2, so true.
	 */
	public boolean isMaster(BBSUserInfo pbMaster) {
		try {
		    if (pbMaster != null) {
		        if (0 == pbMaster.userId) {
		            WwLog.w(TAG, "isMaster old dirty data? po.userid=", pbMaster.userId, data.userInfo.userId);
		        }
		        if (pbMaster.userId == data.userInfo.userId) {
                    return true;
                }
		    }

			return (data.flag & 2) != 0;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isReplyMaster(BBSUserInfo pbMaster) {
	    try {
            if (0 == pbMaster.userId) {
                WwLog.w(TAG, "isReplyMaster old dirty data? po.userid=", pbMaster.userId, getHostUserCompat().userId);
            }
	        return pbMaster.userId == getHostUserCompat().userId;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isAnonymous() {
		try {
		    // Either the author's anonymous field or flag bit value 1 marks the comment anonymous.
		    if (data.userInfo != null && data.userInfo.isAnonymous) {
                return true;
            }

			return (data.flag & 1) != 0;
		} catch (Exception e) {
			return false;
		}
	}

    public boolean isReplyAnonymous() {
	    try {
	        return getHostUserCompat().isAnonymous;
        } catch (Exception e) {
	        return false;
        }
    }
	
	public boolean isReply() {
		try {
			// Flag bit value 4 marks a reply; e.g. flag 5 is binary 101, 5 & 4 = 4, so true.
			return (data.flag & 4) != 0;
		} catch (Exception e) {
			return false;
		}
	}

    /**
     * Returns the user info of the comment this one replies to, resolved by ColleagueBbsUtil.
     */
    public BBSUserInfo getHostUserCompat() {
        return ColleagueBbsUtil.getHostUserCompat(data);
    }

    public String getReplyToName() {
	    try {
	        // Uses the host's protobuf name while about is unresolved or the target is anonymous.
	        return (null == about || isReplyAnonymous()) ? getHostUserCompat().name : about.getDisplayName();
        } catch (Exception e) {
	        return "";
        }
    }

	public String getCreateTimeString() {
		String createTime = WeworkDateUtil.getTimeDesc(data.createTime * 1000L, false, true, true, false, false, true, 2);
		return createTime;
	}

	public long getCommentId() {
		try {
			return data.id.commentId;
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Answers at once from the cache; for a null userInfo or anonymous author the callback is
	 * never called.
	 */
	public void inflateOwner(final Callback<User> callback) {
		if (callback == null) {
			return;
		}

		if (owner != null) {
		    callback.call(owner);
		    return;
        }

        if (data.userInfo != null && !data.userInfo.isAnonymous) {
            inflate(data.userInfo.userId, new Callback<User>() {
                @Override
                public void call(User user) {
                    // A null result is cached too, so the next call looks the user up again.
                    owner = user;
                    callback.call(user);
                }
            });
        }
	}

	public void inflateAbout(final Callback<User> callback) {
        if (callback == null) {
            return;
        }

        if (about != null) {
            callback.call(about);
            return;
        }

        // No lookup, and no callback, for a null, anonymous or zero-id host.
        BBSUserInfo host = getHostUserCompat();
        if (host != null && !host.isAnonymous && host.userId != 0) {
            inflate(host.userId, new Callback<User>() {
                @Override
                public void call(User user) {
                    about = user;
                    callback.call(user);
                }
            });
        }
    }

	/**
	 * Passes the first user found to the callback; id 0, a nonzero error code or an empty array
	 * gives null.
	 */
	private void inflate(long userId, final Callback<User> callback) {
	    if (callback == null) {
	        return;
        }

        if (0 == userId) {
            callback.call(null);
            return;
        }

        long[] userIds = new long[1];
        userIds[0] = userId;
        UserManager.getUserByIdWithScene(userIds, 4,
                0L , new IGetUserByIdCallback() {
                    @Override
                    public void onResult(int errCode, User[] users) {
                        if (errCode != 0 || users == null || users.length < 1) {
                            callback.call(null);
                            return;
                        }

                        callback.call(users[0]);
                    }
                });
    }

	/**
	 * Raw protobuf comment read by every getter.
	 */
	public PostCommentInfo data;
	public User owner;
	public User about;
}
