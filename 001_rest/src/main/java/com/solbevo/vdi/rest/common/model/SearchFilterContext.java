/*
 * Wraps one BaseFilter in a holder whose filter can be replaced later; the constructor and setter
 * both accept any value, null included.
 */
package com.solbevo.vdi.rest.common.model;

import com.solbevo.vdi.rest.common.model.Filter.BaseFilter;

public class SearchFilterContext {
    private BaseFilter filter;

    public SearchFilterContext(BaseFilter filter) {
      this.filter = filter;
    }

    public BaseFilter getFilter() {
      return filter;
    }

    public void setFilter(BaseFilter filter) {
      this.filter = filter;
    }
}
