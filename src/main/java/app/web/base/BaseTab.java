/*
 * PageMatcher base that names a tab, builds its PageHandler by reflection from className and
 * reports the current Environment host.
 */
package app.web.base;

import app.web.PageHandler;
import app.web.PageMatcher;
import app.webfilter.Environment;

public abstract class BaseTab implements PageMatcher {

    public String name = null;
    public String className = null;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public PageHandler createHandler() {
        // Returns null when className is null, when the class is missing, or when it cannot be
        // instantiated or accessed. The class needs an accessible no-argument constructor, and an
        // instance that is not a PageHandler throws ClassCastException.
        if (className != null) {
            try {
                Class<?> clazz = Class.forName(className);
                PageHandler instance = (PageHandler) clazz.newInstance();
                return instance;
            }
            catch (ClassNotFoundException e) {
                return null;
            }
            catch (InstantiationException e) {
                return null;
            }
            catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public String getEnvironment() {
        Environment current = Environment.getCurrent();
        // Falls back to an empty string when no Environment is current or when it has no host.
        return current == null || current.host == null ? "" : current.host;
    }

    /**
     * The URL filters keep no state between matches.
     */
    @Override
    public void refresh() {
    }
}
