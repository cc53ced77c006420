package com.solbevo.vdi.vlsi.cname.vdi.utils;

import com.solbevo.vdi.vlsi.binding.vdi.utils.Validator;
import com.solbevo.vdi.vlsi.cname.CName;

/**
 * Holds field paths for a validation request, its type and name, and for the response's isUnique
 * flag. Each path is formed from the given name plus a dot, or left bare when the name is null.
 */
public class ValidatorCName {

	public static class ValidationSpecCName extends CName<Validator.ValidationSpec> {
		public final CName<String> type;
		public final CName<String> name;

		public ValidationSpecCName() {
			this(null);
		}

		@Deprecated
		public ValidationSpecCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			type = new CName<>(nameDot + "type");
			name = new CName<>(nameDot + "name");
		}
	}

	public static class ValidationResponseCName extends CName<Validator.ValidationResponse> {
		/**
		 * This is the response's only path. It is typed Boolean, so it names a boolean value
		 * rather than a nested object.
		 */
		public final CName<Boolean> isUnique;

		public ValidationResponseCName() {
			this(null);
		}

		@Deprecated
		public ValidationResponseCName(String nameIn) {
			super((nameIn == null) ? "" : nameIn);
			String nameDot = ((nameIn == null) ? "" : (nameIn + ".")); 
			isUnique = new CName<>(nameDot + "isUnique");
		}
	}
}
