/*
 * Carries a list of product reviews with a status code and a message. GoodDetails reuses
 * GoodCommentInfo for its own review list.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

import java.util.List;

public class GoodCommentBean {
	public int code;
	public String message;
	public List<GoodCommentInfo> result;

	/**
	 * Static, so other classes such as GoodDetails can hold it without a GoodCommentBean instance.
	 */
	public static class GoodCommentInfo {
		private String geval_scores;
		private String geval_content;
		/**
		 * The anonymous flag is kept as text, not as a boolean.
		 */
		private String geval_isanonymous;
		private String geval_frommembername;
		private String geval_image;
		private String geval_addtime;
		private String geval_frommemberid;
		private String geval_goodsname;
		private String member_avatar;

		public String getGeval_scores() {
			return geval_scores;
		}

		public String getGeval_content() {
			return geval_content;
		}

		public String getGeval_isanonymous() {
			return geval_isanonymous;
		}

		public String getGeval_frommembername() {
			return geval_frommembername;
		}

		public String getGeval_image() {
			return geval_image;
		}

		public String getGeval_addtime() {
			return geval_addtime;
		}

		public String getGeval_frommemberid() {
			return geval_frommemberid;
		}

		public String getGeval_goodsname() {
			return geval_goodsname;
		}

		/**
		 * Only the avatar goes through StringUtil.convertImageUrl. geval_image is returned exactly
		 * as stored.
		 */
		public String getMember_avatar() {
			return StringUtil.convertImageUrl(member_avatar);
		}

	}
}
