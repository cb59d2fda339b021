/*
 * Part of the stand-in in stubs/: a small in-memory replacement for the docbase client API and its
 * repository server, written from the calls of com.seldevia.qa.utils. Not the real client API.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfValues;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The stand-in's DQL: a parser and evaluator of
 * "SELECT a, b FROM type [(ALL)] [IN DOCUMENT ID('...') [DESCEND] WITH cond] [WHERE cond]
 * [ORDER BY a [ASC|DESC], ...]", and of qualifications, the same without "SELECT ... FROM".
 * A condition joins with AND, OR, NOT and parentheses: "[ANY] attr op value" (= <> != < > <= >=),
 * "[ANY] attr LIKE 'pattern' [ESCAPE 'c']", "[ANY] attr [NOT] IN (SELECT r_object_id ...)" and
 * "FOLDER('/path'[, DESCEND])"; a value is 'text', a number, TRUE, FALSE or ID('...'). Keywords
 * and type names are read in any case. Without (ALL) only CURRENT versions of sysobjects are seen.
 */
final class Dql {

    /**
     * A parsed statement.
     */
    static final class Query {
        List<String> m_select;
        TypeTable.TypeDef m_type;
        boolean m_all;
        String m_inDocument;
        boolean m_descend;
        Cond m_where;
        final List<String[]> m_order = new ArrayList<String[]>();
    }

    interface Cond {
        boolean test(Repository repo, Map<String, List<Object>> object) throws DfException;
    }

    private final String m_text;
    private final List<String[]> m_tokens = new ArrayList<String[]>();
    private int m_pos;

    private Dql(String text) throws DfException {
        m_text = text;
        tokenize();
    }

    /**
     * @param select true for a SELECT statement, false for a qualification
     * @throws DfException naming where the text can't be parsed
     */
    static Query parse(String text, boolean select) throws DfException {
        if (text == null) {
            throw new DfException("DQL syntax error: no query text");
        }
        Dql tParser = new Dql(text);
        Query tQuery = tParser.statement(select);
        if (tParser.m_pos < tParser.m_tokens.size()) {
            throw tParser.error("end of query");
        }
        return tQuery;
    }

    //tokens: kind (w word, s string, n number, o operator), text, position

    private void tokenize() throws DfException {
        int i = 0;
        while (i < m_text.length()) {
            char c = m_text.charAt(i);
            int tStart = i;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            } else if (Character.isLetter(c) || c == '_') {
                while (i < m_text.length() && (Character.isLetterOrDigit(m_text.charAt(i)) || m_text.charAt(i) == '_')) {
                    i++;
                }
                m_tokens.add(new String[] {"w", m_text.substring(tStart, i), String.valueOf(tStart)});
            } else if (Character.isDigit(c) || (c == '-' && i + 1 < m_text.length() && Character.isDigit(m_text.charAt(i + 1)))) {
                i++;
                while (i < m_text.length() && (Character.isDigit(m_text.charAt(i)) || m_text.charAt(i) == '.')) {
                    i++;
                }
                m_tokens.add(new String[] {"n", m_text.substring(tStart, i), String.valueOf(tStart)});
            } else if (c == '\'') {
                StringBuilder tValue = new StringBuilder();
                i++;
                while (true) {
                    if (i >= m_text.length()) {
                        throw new DfException("DQL syntax error at position " + tStart + ": unterminated string in: " + m_text);
                    }
                    if (m_text.charAt(i) == '\'') {
                        if (i + 1 < m_text.length() && m_text.charAt(i + 1) == '\'') {
                            tValue.append('\'');
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    tValue.append(m_text.charAt(i++));
                }
                m_tokens.add(new String[] {"s", tValue.toString(), String.valueOf(tStart)});
            } else {
                String tTwo = m_text.substring(i, Math.min(i + 2, m_text.length()));
                if (tTwo.equals("<>") || tTwo.equals("!=") || tTwo.equals("<=") || tTwo.equals(">=")) {
                    i += 2;
                } else if ("(),=<>*".indexOf(c) >= 0) {
                    i++;
                } else {
                    throw new DfException("DQL syntax error at position " + i + ": unexpected '" + c + "' in: " + m_text);
                }
                m_tokens.add(new String[] {"o", m_text.substring(tStart, i), String.valueOf(tStart)});
            }
        }
    }

    private DfException error(String expected) {
        if (m_pos >= m_tokens.size()) {
            return new DfException("DQL syntax error at the end: expected " + expected + " in: " + m_text);
        }
        String[] tToken = m_tokens.get(m_pos);
        return new DfException("DQL syntax error at position " + tToken[2] + ": expected " + expected
            + " but found '" + tToken[1] + "' in: " + m_text);
    }

    private boolean isWord(String keyword) {
        return m_pos < m_tokens.size() && m_tokens.get(m_pos)[0].equals("w")
            && m_tokens.get(m_pos)[1].equalsIgnoreCase(keyword);
    }

    private boolean isOp(String op) {
        return m_pos < m_tokens.size() && m_tokens.get(m_pos)[0].equals("o") && m_tokens.get(m_pos)[1].equals(op);
    }

    private boolean acceptWord(String keyword) {
        if (isWord(keyword)) {
            m_pos++;
            return true;
        }
        return false;
    }

    private boolean acceptOp(String op) {
        if (isOp(op)) {
            m_pos++;
            return true;
        }
        return false;
    }

    private void expectWord(String keyword) throws DfException {
        if (!acceptWord(keyword)) {
            throw error(keyword);
        }
    }

    private void expectOp(String op) throws DfException {
        if (!acceptOp(op)) {
            throw error("'" + op + "'");
        }
    }

    private String expect(String kind, String what) throws DfException {
        if (m_pos >= m_tokens.size() || !m_tokens.get(m_pos)[0].equals(kind)) {
            throw error(what);
        }
        return m_tokens.get(m_pos++)[1];
    }

    private Query statement(boolean select) throws DfException {
        Query tQuery = new Query();
        if (select) {
            expectWord("SELECT");
            tQuery.m_select = new ArrayList<String>();
            do {
                // Each select item must be a plain attribute name, so DQL forms such as "*",
                // COUNT(*) or "attr AS alias" fail here with a syntax error, though DQL itself
                // accepts them.
                tQuery.m_select.add(expect("w", "an attribute name").toLowerCase());
            } while (acceptOp(","));
            expectWord("FROM");
        }
        tQuery.m_type = TypeTable.get(expect("w", "a type name"));
        if (acceptOp("(")) {
            expectWord("ALL");
            expectOp(")");
            tQuery.m_all = true;
        }
        if (acceptWord("IN")) {
            expectWord("DOCUMENT");
            expectWord("ID");
            expectOp("(");
            tQuery.m_inDocument = expect("s", "an id in quotes");
            expectOp(")");
            tQuery.m_descend = acceptWord("DESCEND");
            expectWord("WITH");
            tQuery.m_where = or(tQuery.m_type);
        }
        if (acceptWord("WHERE")) {
            tQuery.m_where = or(tQuery.m_type);
        }
        if (acceptWord("ORDER")) {
            expectWord("BY");
            do {
                String tAttr = tQuery.m_type.attr(expect("w", "an attribute name")).m_name;
                String tDirection = acceptWord("DESC") ? "DESC" : "ASC";
                acceptWord("ASC");
                tQuery.m_order.add(new String[] {tAttr, tDirection});
            } while (acceptOp(","));
        }
        if (tQuery.m_select != null) {
            for (String tAttr : tQuery.m_select) {
                tQuery.m_type.attr(tAttr);
            }
        }
        return tQuery;
    }

    private Cond or(TypeTable.TypeDef type) throws DfException {
        final Cond tLeft = and(type);
        if (!acceptWord("OR")) {
            return tLeft;
        }
        final Cond tRight = or(type);
        return new Cond() {
            public boolean test(Repository repo, Map<String, List<Object>> object) throws DfException {
                return tLeft.test(repo, object) || tRight.test(repo, object);
            }
        };
    }

    private Cond and(TypeTable.TypeDef type) throws DfException {
        final Cond tLeft = not(type);
        if (!acceptWord("AND")) {
            return tLeft;
        }
        final Cond tRight = and(type);
        return new Cond() {
            public boolean test(Repository repo, Map<String, List<Object>> object) throws DfException {
                return tLeft.test(repo, object) && tRight.test(repo, object);
            }
        };
    }

    private Cond not(TypeTable.TypeDef type) throws DfException {
        if (acceptWord("NOT")) {
            final Cond tInner = not(type);
            return new Cond() {
                public boolean test(Repository repo, Map<String, List<Object>> object) throws DfException {
                    return !tInner.test(repo, object);
                }
            };
        }
        if (acceptOp("(")) {
            Cond tInner = or(type);
            expectOp(")");
            return tInner;
        }
        if (isWord("FOLDER") && m_pos + 1 < m_tokens.size() && m_tokens.get(m_pos + 1)[1].equals("(")) {
            m_pos += 2;
            // The FOLDER predicate reads only a quoted path, so FOLDER(ID('...')), which DQL also
            // accepts, fails here with a syntax error.
            final String tPath = expect("s", "a folder path in quotes");
            boolean tDescend = false;
            if (acceptOp(",")) {
                expectWord("DESCEND");
                tDescend = true;
            }
            expectOp(")");
            final boolean tDeep = tDescend;
            return new Cond() {
                public boolean test(Repository repo, Map<String, List<Object>> object) throws DfException {
                    List<Object> tLinks = object.get("i_folder_id");
                    if (tLinks != null) {
                        Set<String> tFolders = repo.folderIds(tPath, tDeep);
                        for (Object tLink : tLinks) {
                            if (tFolders.contains(tLink.toString())) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
            };
        }
        acceptWord("ANY");
        final TypeTable.AttrDef tAttr = type.attr(expect("w", "an attribute name"));
        boolean tNegate = acceptWord("NOT");
        if (acceptWord("IN")) {
            expectOp("(");
            final Query tSub = statement(true);
            expectOp(")");
            final boolean tNot = tNegate;
            return new Cond() {
                public boolean test(Repository repo, Map<String, List<Object>> object) throws DfException {
                    Set<String> tIds = new HashSet<String>(run(repo, tSub, tSub.m_select.get(0)));
                    for (Object tValue : object.get(tAttr.m_name)) {
                        if (tIds.contains(tValue.toString())) {
                            return !tNot;
                        }
                    }
                    return tNot;
                }
            };
        }
        if (tNegate) {
            throw error("IN");
        }
        if (acceptWord("LIKE")) {
            String tPattern = expect("s", "a pattern in quotes");
            String tEscape = null;
            if (acceptWord("ESCAPE")) {
                tEscape = expect("s", "an escape character in quotes");
            }
            final Pattern tRegex = likePattern(tPattern, tEscape);
            return new Cond() {
                public boolean test(Repository repo, Map<String, List<Object>> object) throws DfException {
                    for (Object tValue : object.get(tAttr.m_name)) {
                        if (tRegex.matcher(tValue.toString()).matches()) {
                            return true;
                        }
                    }
                    return false;
                }
            };
        }
        final String tOp = expect("o", "an operator");
        if ("=<>!=<=>=".indexOf(tOp) < 0 || tOp.equals(",")) {
            throw error("an operator");
        }
        final Object tLiteral = DfValues.convert(value(), tAttr.m_type);
        return new Cond() {
            public boolean test(Repository repo, Map<String, List<Object>> object) throws DfException {
                for (Object tValue : object.get(tAttr.m_name)) {
                    int tCompare = compare(tValue, tLiteral);
                    if (tOp.equals("=") ? tCompare == 0
                        : tOp.equals("<") ? tCompare < 0
                        : tOp.equals(">") ? tCompare > 0
                        : tOp.equals("<=") ? tCompare <= 0
                        : tOp.equals(">=") ? tCompare >= 0
                        : tCompare != 0) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private Object value() throws DfException {
        if (m_pos < m_tokens.size() && !m_tokens.get(m_pos)[0].equals("o")) {
            String[] tToken = m_tokens.get(m_pos);
            if (tToken[0].equals("s") || tToken[0].equals("n")) {
                m_pos++;
                return tToken[1];
            }
            if (acceptWord("TRUE")) {
                return Boolean.TRUE;
            }
            if (acceptWord("FALSE")) {
                return Boolean.FALSE;
            }
            if (acceptWord("ID")) {
                expectOp("(");
                String tId = expect("s", "an id in quotes");
                expectOp(")");
                return tId;
            }
        }
        throw error("a value");
    }

    private static Pattern likePattern(String pattern, String escape) {
        StringBuilder tRegex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (escape != null && escape.length() == 1 && c == escape.charAt(0) && i + 1 < pattern.length()) {
                tRegex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            } else if (c == '%') {
                tRegex.append(".*");
            } else if (c == '_') {
                tRegex.append('.');
            } else {
                tRegex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(tRegex.toString(), Pattern.DOTALL);
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a instanceof IDfId || b instanceof IDfId) {
            return a.toString().compareTo(b.toString());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    /**
     * @return the ids of the objects the query selects, in its order
     */
    static List<String> ids(final Repository repo, Query query) throws DfException {
        Set<String> tComponents = null;
        if (query.m_inDocument != null) {
            tComponents = new HashSet<String>();
            repo.collectChildren(query.m_inDocument, query.m_descend, tComponents);
        }
        List<String> tResult = new ArrayList<String>();
        for (String tId : repo.ids()) {
            Map<String, List<Object>> tObject = repo.peek(tId);
            TypeTable.TypeDef tType = TypeTable.get(tObject.get("r_object_type").get(0).toString());
            if (!tType.isA(query.m_type.m_name) || (tComponents != null && !tComponents.contains(tId))) {
                continue;
            }
            if (!query.m_all && !Repository.isCurrent(tObject)) {
                continue;
            }
            if (query.m_where == null || query.m_where.test(repo, tObject)) {
                tResult.add(tId);
            }
        }
        final List<String[]> tOrder = query.m_order;
        if (!tOrder.isEmpty()) {
            final List<String> tCreated = repo.ids();
            Collections.sort(tResult, new Comparator<String>() {
                public int compare(String a, String b) {
                    int tCompare = 0;
                    boolean tDescending = false;
                    for (String[] tKey : tOrder) {
                        List<Object> tA = repo.peek(a).get(tKey[0]);
                        List<Object> tB = repo.peek(b).get(tKey[0]);
                        tDescending = tKey[1].equals("DESC");
                        tCompare = tA.isEmpty() || tB.isEmpty() ? tA.size() - tB.size() : Dql.compare(tA.get(0), tB.get(0));
                        if (tCompare != 0) {
                            break;
                        }
                    }
                    if (tCompare == 0) {
                        tCompare = tCreated.indexOf(a) - tCreated.indexOf(b);
                    }
                    return tDescending ? -tCompare : tCompare;
                }
            });
        }
        return tResult;
    }

    /**
     * @return the text of one attribute of each selected object
     */
    static List<String> run(Repository repo, Query query, String attrName) throws DfException {
        List<String> tValues = new ArrayList<String>();
        for (String tId : ids(repo, query)) {
            for (Object tValue : repo.peek(tId).get(attrName)) {
                tValues.add(tValue.toString());
            }
        }
        return tValues;
    }
}
