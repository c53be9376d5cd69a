/*
 * Carries the settings of one dialog. The getters read straight from the builder the model was
 * made with, so a later change to that builder shows through them.
 */
package ctrip.business.login.model;

import java.io.Serializable;

/**
 * 对话框参数Model
 */
public class CtripDialogExchangeModel {

	/**
	 * The model keeps no copies; every getter dereferences this builder.
	 */
	public CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder;

	public CtripDialogExchangeModel(CtripDialogExchangeModelBuilder builder) {
		this.ctripDialogExchangeModelBuilder = builder;
	}

	public CtripDialogType getDialogType() {
		return ctripDialogExchangeModelBuilder.dialogType;
	}

	public String getDialogContext() {
		return ctripDialogExchangeModelBuilder.dialogContext;
	}

	public String getTag() {
		return ctripDialogExchangeModelBuilder.tag;
	}

	/**
	 * Only the builder implements Serializable, so it, not the outer model, is what can be stored
	 * in serialized form.
	 */
	public static class CtripDialogExchangeModelBuilder implements Serializable {

		private static final long serialVersionUID = 1L;
		public CtripDialogType dialogType;
		public CtripDialogType oldCtripDialogType;
		/**
		 * The string fields start as "" so readers get an empty string rather than null unless a
		 * setter is handed null.
		 */
		public String tag = "";
		public String oldTag = "";
		public String dialogTitle = "";
		public String dialogContext = "";
		public String postiveText = "";
		public String negativeText = "";
		/**
		 * All three flags default to true until a setter turns them off.
		 */
		public boolean isBackable = true;
		public boolean isSpaceable = true;
		public boolean isBussinessCancleable = true;

		/**
		 * The tag passed here replaces the "" default, including with null if null is passed.
		 */
		public CtripDialogExchangeModelBuilder(CtripDialogType dialogType, String tag) {
			this.dialogType = dialogType;
			this.tag = tag;
		}

		public CtripDialogExchangeModelBuilder setBackable(boolean isBackable) {
			this.isBackable = isBackable;
			return this;
		}

		public CtripDialogExchangeModelBuilder setSpaceable(boolean isSpaceable) {
			this.isSpaceable = isSpaceable;
			return this;
		}

		public CtripDialogExchangeModelBuilder setDialogContext(String dialogContext) {
			this.dialogContext = dialogContext;
			return this;
		}

		public CtripDialogExchangeModelBuilder setDialogTitle(String dialogTitle) {
			this.dialogTitle = dialogTitle;
			return this;
		}

		public CtripDialogExchangeModelBuilder setPostiveText(String postiveText) {
			this.postiveText = postiveText;
			return this;
		}

		public CtripDialogExchangeModelBuilder setNegativeText(String negativeText) {
			this.negativeText = negativeText;
			return this;
		}

		public CtripDialogExchangeModelBuilder setBussinessCancleable(boolean isBussinessCancleable) {
			this.isBussinessCancleable = isBussinessCancleable;
			return this;
		}

		public CtripDialogExchangeModelBuilder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public CtripDialogExchangeModelBuilder setOldTag(String oldTag) {
			this.oldTag = oldTag;
			return this;
		}

		public CtripDialogExchangeModelBuilder setOldCtripDialogType(CtripDialogType oldCtripDialogType) {
			this.oldCtripDialogType = oldCtripDialogType;
			return this;
		}

		public CtripDialogExchangeModelBuilder setDialogType(CtripDialogType dialogType) {
			this.dialogType = dialogType;
			return this;
		}

		/**
		 * Each call wraps this same builder in a new model, so models from repeated calls share
		 * state.
		 */
		public CtripDialogExchangeModel creat() {
			return new CtripDialogExchangeModel(this);
		}
	}
}
