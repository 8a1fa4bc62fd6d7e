/* Composite data elements (EDCD): entries between lines of dashes; each
   entry's first line gives its code and name, e.g. "       C002 DOCUMENT/MESSAGE NAME".
   The description and the component lines are read past. */
package org.sellefen.b2bgw.edifact.lexers_parsers.edifact_standard.composite_data_element;

import java_cup.runtime.Symbol;

%%

%class LexerCDE
%public
%cup
%unicode
%line
%state HEAD, BODY

%{
	public LexerCDE(java.io.InputStream in) {
		this(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	private String[] codeAndName() {
		String[] fields = yytext().substring(1).trim().split(" ", 2);
		return new String[] { fields[0], fields[1].trim() };
	}
%}

NL = \r|\n|\r\n
MARK = [ +#|X*]
NAME = [^ \r\n]+(" "[^ \r\n]+)*

%%

{NL} { }

<YYINITIAL, BODY> {
	"----------"-*" "* { yybegin(HEAD); }
	[^\r\n]+ { }
}

<HEAD> {
	[ \t]+ { }
	{MARK}"      "[A-Z][0-9]{3}" "{NAME}" "* { yybegin(BODY); return new Symbol(sym.HEAD, codeAndName()); }
	[^\r\n]+ { throw new java.io.IOException("Line " + (yyline + 1) + " is no composite entry: " + yytext()); }
}
