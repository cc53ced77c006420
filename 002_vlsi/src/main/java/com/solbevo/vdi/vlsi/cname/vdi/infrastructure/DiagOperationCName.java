/*
 * Builds dot-separated property paths for the request and response data of DiagOperation. There is
 * one CName subclass per data type, each with final String-typed members whose paths are the class
 * path, a dot and the property name.
 */
package com.solbevo.vdi.vlsi.cname.vdi.infrastructure;

import com.solbevo.vdi.vlsi.binding.vdi.infrastructure.DiagOperation;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * This is a class name representations of
 * com.solbevo.vdi.vlsi.binding.vdi.infrastructure.DiagOperation
 */
public class DiagOperationCName {
	/**
	 * DiagOpRequestCName
	 */
	public static class DiagOpRequestCName
			extends CName<DiagOperation.DiagOpRequest> {
		public DiagOpRequestCName() {
			this(null);
		}

		/**
		 * A null prefix gives root names such as "message". A non-null prefix p gives "p.message",
		 * and an empty prefix gives ".message".
		 */
		@Deprecated
		public DiagOpRequestCName( final String prefix) {
			super(prefix != null ? prefix : "");
			final String memberPrefix = prefix != null ? prefix + "." : "";

			message = new CName<>(memberPrefix + "message");
		}

		/**
		 * message: Class Name Member
		 */
		public final CName<String> message;

	}

	/**
	 * DiagOpResponseCName
	 */
	public static class DiagOpResponseCName
			extends CName<DiagOperation.DiagOpResponse> {
		public DiagOpResponseCName() {
			this(null);
		}

		@Deprecated
		public DiagOpResponseCName( final String prefix) {
			super(prefix != null ? prefix : "");
			final String memberPrefix = prefix != null ? prefix + "." : "";

			// From a null prefix these two members are simply "status" and "message"; under a
			// prefix p they are "p.status" and "p.message".
			status = new CName<>(memberPrefix + "status");
			message = new CName<>(memberPrefix + "message");
		}

		/**
		 * status: Class Name Member
		 */
		public final CName<String> status;

		/**
		 * message: Class Name Member
		 */
		public final CName<String> message;

	}

}
