/*
 * Registers ARouter's routertest group, which maps two paths to their RouteMeta, one an activity
 * and one a provider. Both have no parameter map, priority -1 and Integer.MIN_VALUE as extra.
 */
package com.alibaba.android.arouter.routes;

import cn.gov.velsatia.gt4.bundle.router.RouterTestActivity;
import cn.gov.velsatia.gt4.bundle.router.RouterTestProvider;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$routertest implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/routertest/page", RouteMeta.build(RouteType.ACTIVITY, RouterTestActivity.class, "/routertest/page", "routertest", null, -1, Integer.MIN_VALUE));
    atlas.put("/routertest/provider", RouteMeta.build(RouteType.PROVIDER, RouterTestProvider.class, "/routertest/provider", "routertest", null, -1, Integer.MIN_VALUE));
  }
}
