/*
 * Offers the condition-building methods of WhereWrap under h* names that return this HavingWrap,
 * so a chain of calls keeps the HavingWrap type; each method calls its w* counterpart with the
 * same arguments and ignores what that call returns. HavingWrap stores and renders nothing of its
 * own, so the conditions end up wherever WhereWrap keeps them and are rendered by the inherited
 * methods.
 */
package org.cytatec.data.sql.wrap;

import org.cytatec.data.sql.item.IWhereItem;
import org.cytatec.data.sql.item.Logic;

/**
 * The HAVING conditions of an EntityQuery. Each h* method adds the condition its w* counterpart
 * adds and returns this wrap.
 */
public class HavingWrap extends WhereWrap {

    /**
     * Accepts any WhereWrap, including another HavingWrap, and hands it to w together with logic.
     */
    public HavingWrap h(Logic logic, WhereWrap wrap) {
        w(logic, wrap);
        return this;
    }

    public HavingWrap h(Logic logic, IWhereItem item) {
        w(logic, item);
        return this;
    }

    /**
     * wId takes only a value, so which column it compares against is left to WhereWrap.
     */
    public HavingWrap hId(Object value) {
        wId(value);
        return this;
    }

    /**
     * values is handed to wIn as the same array, not wrapped again, so a lone Collection or array
     * argument still arrives as the sole element.
     */
    public HavingWrap hIn(Logic logic, String columnName, Object... values) {
        wIn(logic, columnName, values);
        return this;
    }

    /**
     * nullValueException is passed through unchanged; what an empty value list does is decided by
     * wIn.
     */
    public HavingWrap hIn(Logic logic, String columnName, boolean nullValueException, Object... values) {
        wIn(logic, columnName, nullValueException, values);
        return this;
    }

    public HavingWrap hIn(String columnName, Object... values) {
        wIn(columnName, values);
        return this;
    }

    /**
     * Each hLike form forwards the keyword and the before and after flags untouched, so where the
     * % goes is settled by the matching wLike overload.
     */
    public HavingWrap hLike(Logic logic, String columnName, String keyword) {
        wLike(logic, columnName, keyword);
        return this;
    }

    public HavingWrap hLike(String columnName, String keyword) {
        wLike(columnName, keyword);
        return this;
    }

    public HavingWrap hLike(Logic logic, String columnName, String keyword, boolean after) {
        wLike(logic, columnName, keyword, after);
        return this;
    }

    public HavingWrap hLike(String columnName, String keyword, boolean after) {
        wLike(columnName, keyword, after);
        return this;
    }

    public HavingWrap hLike(Logic logic, String columnName, String keyword, boolean before, boolean after) {
        wLike(logic, columnName, keyword, before, after);
        return this;
    }

    public HavingWrap hLike(String columnName, String keyword, boolean before, boolean after) {
        wLike(columnName, keyword, before, after);
        return this;
    }

    /**
     * The hLessThan and hMoreThan forms with equal forward it as given; those without it leave the
     * choice of strict or inclusive comparison to the w* overload they call.
     */
    public HavingWrap hLessThan(Logic logic, String columnName, Object value) {
        wLessThan(logic, columnName, value);
        return this;
    }

    public HavingWrap hLessThan(String columnName, Object value) {
        wLessThan(columnName, value);
        return this;
    }

    public HavingWrap hLessThan(Logic logic, String columnName, Object value, boolean equal) {
        wLessThan(logic, columnName, value, equal);
        return this;
    }

    public HavingWrap hLessThan(String columnName, Object value, boolean equal) {
        wLessThan(columnName, value, equal);
        return this;
    }

    public HavingWrap hMoreThan(Logic logic, String columnName, Object value) {
        wMoreThan(logic, columnName, value);
        return this;
    }

    public HavingWrap hMoreThan(String columnName, Object value) {
        wMoreThan(columnName, value);
        return this;
    }

    public HavingWrap hMoreThan(Logic logic, String columnName, Object value, boolean equal) {
        wMoreThan(logic, columnName, value, equal);
        return this;
    }

    public HavingWrap hMoreThan(String columnName, Object value, boolean equal) {
        wMoreThan(columnName, value, equal);
        return this;
    }

    public HavingWrap hNotEqual(Logic logic, String columnName, Object value) {
        wNotEqual(logic, columnName, value);
        return this;
    }

    public HavingWrap hNotEqual(String columnName, Object value) {
        wNotEqual(columnName, value);
        return this;
    }

    /**
     * The enum forms keep the ENUM type parameter, so the value reaches wNotEqual or wEqual still
     * typed as an enum, together with the ordinal flag.
     */
    public <ENUM extends Enum> HavingWrap hNotEqual(String columnName, ENUM value, boolean ordinal) {
        wNotEqual(columnName, value, ordinal);
        return this;
    }

    public <ENUM extends Enum> HavingWrap hNotEqual(Logic logic, String columnName, ENUM value, boolean ordinal) {
        wNotEqual(logic, columnName, value, ordinal);
        return this;
    }

    public HavingWrap hEqual(Logic logic, String columnName, Object value) {
        wEqual(logic, columnName, value);
        return this;
    }

    public HavingWrap hEqual(String columnName, Object value) {
        wEqual(columnName, value);
        return this;
    }

    public <ENUM extends Enum> HavingWrap hEqual(String columnName, ENUM value, boolean ordinal) {
        wEqual(columnName, value, ordinal);
        return this;
    }

    public <ENUM extends Enum> HavingWrap hEqual(Logic logic, String columnName, ENUM value, boolean ordinal) {
        wEqual(logic, columnName, value, ordinal);
        return this;
    }

    /**
     * This form passes no equal flags, so whether its two ends are inclusive is up to
     * wBetweenThan.
     */
    public HavingWrap hBetweenThan(Logic logic, String columnName, Object beginValue, Object endValue) {
        wBetweenThan(logic, columnName, beginValue, endValue);
        return this;
    }

    public HavingWrap hBetweenThan(String columnName, Object beginValue, boolean beginEqual, Object endValue, boolean endEqual) {
        wBetweenThan(columnName, beginValue, beginEqual, endValue, endEqual);
        return this;
    }

    public HavingWrap hBetweenThan(Logic logic, String columnName, Object beginValue, boolean beginEqual, Object endValue, boolean endEqual) {
        wBetweenThan(logic, columnName, beginValue, beginEqual, endValue, endEqual);
        return this;
    }
}
