package com.galvarex.alive.ui.util;

/**
 * Reads the message of a change event for the mashup tooltip. A message written by the
 * configuration-management adapter starts with "VCM Detected" (a change it detected) or "VCM
 * Start" (a collection it started); such events get their own icon.
 */
public class MessageInfoUtil {
	private static final String VCM_DETECTED = "VCM Detected";
	private static final String VCM_START = "VCM Start";
	private static final String VCM_IMG = "changeEvent_vcm.png";

	public static MessageInfoAnalysed getMessageInfoAnalysed(String messageInfo) {
		String message = messageInfo != null ? messageInfo.trim() : "";
		boolean vcmDetected = message.regionMatches(true, 0, VCM_DETECTED, 0, VCM_DETECTED.length());
		boolean vcmStart = !vcmDetected && message.regionMatches(true, 0, VCM_START, 0, VCM_START.length());
		String singleEscaped = WebUtils.escapeUIMessage(message);
		return new MessageInfoAnalysed(vcmDetected || vcmStart ? VCM_IMG : null, singleEscaped, WebUtils.escapeUIMessage(singleEscaped), vcmDetected, vcmStart);
	}

	/**
	 * The message escaped once for HTML (shown as is) and twice (for HTML that is itself embedded
	 * in markup), the event icon when the message names one, and the VCM flags.
	 */
	public static class MessageInfoAnalysed {
		private final String img;
		private final String messageInfoSingleEscaped;
		private final String messageInfoDualEscaped;
		private final boolean vcmDetected;
		private final boolean vcmStart;

		MessageInfoAnalysed(String img, String messageInfoSingleEscaped, String messageInfoDualEscaped, boolean vcmDetected, boolean vcmStart) {
			this.img = img;
			this.messageInfoSingleEscaped = messageInfoSingleEscaped;
			this.messageInfoDualEscaped = messageInfoDualEscaped;
			this.vcmDetected = vcmDetected;
			this.vcmStart = vcmStart;
		}

		public String getImg() {
			return img;
		}

		public String getMessageInfoSingleEscaped() {
			return messageInfoSingleEscaped;
		}

		public String getMessageInfoDualEscaped() {
			return messageInfoDualEscaped;
		}

		public boolean isVCMDetected() {
			return vcmDetected;
		}

		public boolean isVCMStart() {
			return vcmStart;
		}
	}
}
