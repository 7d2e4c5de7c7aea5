/*
 * Evaluates the string expressions of a game script: named int and bool values read from the
 * engine, integer arithmetic, comparisons, &/@ logic, and assignment into temp, screen speed and
 * the event byte array. conditionIsTrue and arithValue each peel outer parentheses and a leading
 * '!' or '^' with a getSubString helper. They then split at the first top-level operator and
 * recurse on both halves down to getCompValue, getIntValue or getBoolValue. The helpers report the
 * peeled prefix through the static isNot and minus flags, which each caller copies at once because
 * the next recursive call resets them. getInt, getBool, getString and getArray decode packed short
 * parameters into these evaluations.
 */
package com.sg.garlarix;

import java.util.Vector;

public final class Variable {

	static final int SCRIPTVARMAX = 300;
	/**
	 * Backing store for the script's event[i] values; setArrayValue truncates each value to a
	 * byte, so 300 is stored as 44.
	 */
	static byte[] scriptVar = new byte[SCRIPTVARMAX];
	
	/**
	 * Scripts read and write it under the name temp through getIntValue and set.
	 */
	static int temp;		//中间变量
					
	/**
	 * Set by getSubString when it strips an odd number of leading '!' off a fully parenthesized
	 * condition; every getSubString call resets it, so conditionIsTrue copies it before recursing.
	 */
	private static boolean isNot = false;
	/**
	 * Set by getSubString_Var when the expression starts with at least one '^', which arithValue
	 * treats as unary minus; it is likewise reset by each call and copied at once.
	 */
	private static boolean minus = false;

	/**
	 * Type codes held in the top three bits of a packed short parameter; the low 13 bits hold a
	 * literal or an index into the caller's string or int table.
	 */
	private static final short T_IEXP = 0;  //INT直接表达式
	private static final short T_BEXP = 1;  //BOOL直接表达式
	private static final short T_STR = 2;
	private static final short T_ARRAY = 3;
	private static final short T_INT_B = 4;	//取值对应传入的int数组
	private static final short T_INT = 5; //INT变量
	private static final short T_INT_M = 6;	//INT负号
	private static final short T_BOOL = 7;	//BOOL变量

	static final boolean getBoolValue(String k) // 获得以key命名的boolean变量的值
	{
		k = k.trim();
		if(k.equals("true")) return true;
		else if(k.equals("false")) return false;
		
		else if(k.equals("KEY_OK"))	return 	GCanvas.confirmKey;
		else if(k.equals("getEquip0"))	return 	Engine.checkItem(1, 0);
		else if(k.equals("getGem0"))	return 	Engine.checkItem(3, 0);
		
		// Unknown names give false, so a misspelt condition simply fails.
		return false;
	}

	static final String getStrValue(String k)// 获得以key命名的字符窜变量的值
	{
		k = k.trim();
		
		// Every name yields this same marker, so a {str name} tag in parseStr inserts it as is.
		return "!!!error string!!!";
	}
	
	static final int getIntValue(String name)// 获得以key命名的int变量的值
	{
		String k = name.trim();
		
		int value = 0;
		// A decimal literal is tried first, so "12" or "-3" never reaches the name lookup;
		// otherwise name[index] goes to getArrayValue and plain names map to engine fields.
		try {
			value = Integer.parseInt(k);
		} catch (NumberFormatException e) {
			String kk[] = checkArray(k);
			if (kk != null)
				value = getArrayValue(kk);
			
			else if (k.equals("temp"))
				value = temp;
			
			else if (k.toLowerCase().equals("choice"))
				value = GCanvas.choice;
			
			else if (k.equals("money"))
				value = Engine.money;
			
			else if (k.equals("liveNum"))
				value = Engine.liveNum;
			
			else if (k.equals("gameTime")) 
				value = Engine.totalFinishTime;
			
			else if (k.equals("hitCount")) 
				value = Engine.maxHitCount;
			
			else if (k.equals("pp"))	
				value = Message.PPData[0];
			
			else if (k.equals("rankFinishTime"))	
				value = Engine.rankFinishTime;
			
			else if (k.equals("critical"))	
				value = Engine.sprite[0].critical;
			else if (k.equals("def"))	
				value = Engine.sprite[0].def;
			else if (k.equals("atk"))	
				value = Engine.sprite[0].atk;
			else if (k.equals("hp_max"))	
				value = Engine.sprite[0].hp_max;
			else if (k.equals("mp_max"))	
				value = Engine.sprite[0].mp_max;
			else if (k.equals("damage"))	
				value = Engine.rankDamage;
			else if (k.equals("sex"))	
				value = UI.heroIndex;
			else if (k.equals("haveSuperSword"))	
				value = Engine.checkHaveSuperSword() ? 0 : 1;
			else if (k.equals("killCount"))	
				value = Engine.totalKillCount;
			
			
			else if (k.equals("openFlag"))	
				value = Engine.bigRankOpen[3] ? 0 : 1;
			
			else {
				System.out.println("get int value error !!!     " + name);
				// Integer.MAX_VALUE marks a failed lookup, the same marker getArrayValue and
				// getInt use; it still flows into arithmetic like any other value.
				value = Integer.MAX_VALUE;
			}
		}
		return value;
	}

	static final void set(String k, String k2) {
		// The right side is a full arithmetic expression; on the left only event[index] or the two
		// plain names are written, and any other name is ignored. Example: set("event[3]", "2*5")
		// stores 10 in scriptVar[3].
		String kk[] = checkArray(k);
		int result = arithValue(k2);
		if (kk != null) 
			setArrayValue(kk, result);
		
		else if (k.equals("temp")) 
			temp = arithValue(k2);
		
		else if (k.equals("screenSpeed")) 
			Map.SCEEN_MOVE = arithValue(k2);
	}
	
	private static final int getArrayValue(String[] kk) {
		int value = 0;
		String name = kk[0];
		// The index is itself evaluated by getIntValue, so event[temp] reads scriptVar at the
		// current temp; an index outside the target array throws ArrayIndexOutOfBoundsException.
		int index = getIntValue(kk[1]);
		if (name.equals("event")) 
			value = scriptVar[index];
		
		else if (name.equals("level")) 
			value = Engine.sprite[index].level;
		
		else if (name.equals("point")) 
			value = Message.canSendAgian(index) ? 1 : 0;
		
		else if (name.equals("hp")) 
			value = Engine.sprite[index].hp;
		
		else if (name.equals("difficulty")) 
			value = Engine.difficultySelect[index];
		
		else {
			System.out.println("get array value error !!!   " + name);
			value = Integer.MAX_VALUE;
		}

		return value;
	}
	
	private static final void setArrayValue(String[] kk, int result) {
		String name = kk[0];
		int index = getIntValue(kk[1]);
		// Only event is writable; the cast keeps the low eight bits of result.
		if (name.equals("event")) 
			scriptVar[index] = (byte) result;
		
		else {
			System.out.println("set array value error !!!    " + name);
		}
	}
	
	static final String[] splitString(String src, String subStr)// 将src字符窜按照subStr切开放入字符窜数组里
	{
		// Pieces are trimmed and empty ones dropped, so runs of the separator collapse. Example:
		// "a b\r\nc" split on "\n" finds the break at 4, drops the '\r' before it and yields "a b"
		// and "c".
		Vector vt = new Vector();
		int w = 0;
		boolean end = false;
		while (!end) {
			int p = src.indexOf(subStr, w);
			if (p == -1) {
				p = src.length();
				end = true;
			}
			// 去掉行尾的\r
			int endIndex = p;
			if (p > 0 && src.charAt(p - 1) == '\r') {
				endIndex = p - 1;
			}
			String s = src.substring(w, endIndex).trim();
			if (!s.equals("")) {
				vt.addElement(s);
			}
			// Moves one character past the match, the length of a separator such as " " or "\n".
			w = p + 1;
		}
		String[] cs = new String[vt.size()];
		vt.copyInto(cs);
		return cs;
	}
	
	private static final String[] checkArray(String k) {
		// Splits "event[3]" into {"event", "3"} at the first '[' and first ']'; a name without '['
		// gives null.
		int n = k.indexOf("[");
		if (n == -1) return null;
		return new String[]{
			k.substring(0, n), k.substring(n+1, k.indexOf("]"))
		};
	}

	private static final String parseStr(String str)// 将形如str=test{int name1}{str
													// name2}test窜转化为对应的字符窜值
	{
		// Text outside braces is copied; each {type name} tag is split on spaces and replaced by
		// the named int or string value, and a tag with another type word is dropped. Example:
		// "gold {int money}" with money 50 gives "gold 50".
		StringBuffer sb = new StringBuffer();
		boolean bpText = true;
		StringBuffer u = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);

			if (c == '{') {
				bpText = false;
			} else if (c == '}') {
				bpText = true;
				String[] ss = Variable.splitString(u.toString(), " ");
				if (ss[0].equals("int")) {
					sb.append(Variable.getIntValue(ss[1]));
				} else if (ss[0].equals("str")) {
					sb.append(Variable.getStrValue(ss[1]));
				}
				// 初始化缓冲区
				u = new StringBuffer();
			} else {
				if (bpText) {
					sb.append(c);
				} else {
					u.append(c);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 查找括号外第一个逻辑运算符&或@的索引,没有则返回-1
	 */
	private static final int getFlagIndex(String string) {

		int index;
		// level counts open parentheses, so "(a&b)@c" returns 5, the '@'; the index > 0 test skips
		// an operator in the first position.
		int level = 0;
		for (index = 0; index < string.length(); index++) {
			int tempChar = string.charAt(index);
			if (tempChar == '(')
				level++;

			else if (tempChar == ')')
				level--;

			if (index > 0 && level == 0 && (tempChar == '&' || tempChar == '@'))
				return index;
		}
		return -1;
	}

	/**
	 * 查找与>,<,=,~相关的逻辑比较表达式值
	 */
	private static boolean getCompValue(String string) {
		boolean result = false;
		int flagIndex = -1;
		// The last >, <, = or ~ is taken as the comparison, ~ meaning not equal, and both sides
		// are arithmetic expressions. Example: "money>100" with money 150 compares 150 > 100 and
		// gives true.
		for (int index = 0; index < string.length(); index++) {
			int tempChar = string.charAt(index);
			if (tempChar == '>' || tempChar == '<' || tempChar == '='
					|| tempChar == '~')
				flagIndex = index;
		}
		// With no comparison the string is a bool name; a '!' anywhere drops the first character
		// and negates the name's value, so "!KEY_OK" is true while the key is not confirmed.
		if (flagIndex == -1) {
			boolean notIsExist = string.indexOf('!') != -1;

			if (notIsExist) {
				if (!getBoolValue(string.substring(1, string.length())))	//false = true
					result = true;

			} else
				result = getBoolValue(string);
			return result;
		}
		// 两个值的逻辑表达式
		String first = string.substring(0, flagIndex);
		String second = string.substring(flagIndex + 1, string.length());
		result = false;
		switch (string.charAt(flagIndex)) {
		case '>':
			if (arithValue(first) > arithValue(second))
				result = true;
			else
				result = false;
			break;
		case '<':
			if (arithValue(first) < arithValue(second))
				result = true;
			else
				result = false;
			break;
		case '=':
			if (arithValue(first) == arithValue(second))
				result = true;
			else
				result = false;
			break;
		case '~':
			if (arithValue(first) != arithValue(second))
				result = true;
			else
				result = false;
			break;
		}
		return result;
	}

	/**
	 * 查找()中的子串
	 */
	private static String getSubString(String string, int startIndex,
			int endIndex) {
		String tempString = string.substring(startIndex, endIndex);
		int level = 0;
		isNot = false;
		int index = 0;
		int flagStart = 0;
		// Counts leading '!' in flagStart; if a '(' follows, the loop below checks whether its
		// matching ')' is the last character.
		for (; index < tempString.length(); index++) {
			if (tempString.charAt(index) == '!' && index == flagStart) {
				flagStart++;
			} else
				break;
		}
		// Without a parenthesis the string comes back unchanged, bangs included, for getCompValue.
		// A group closing early, as in "(a)&(b)", is also returned whole. Otherwise an even count
		// strips bangs and parentheses, "!!(x)" giving "x", and an odd count strips only the bangs
		// and sets isNot, "!(a&b)" giving "(a&b)".
		if (tempString.charAt(flagStart) == '(') {
			level++;
			for (index = flagStart + 1; index < tempString.length(); index++) {
				int tempChar = tempString.charAt(index);
				if (tempChar == '(')
					level++;

				else if (tempChar == ')')
					level--;

				if (level == 0) {

					if (index < tempString.length() - 1)
						return tempString;

				}
			}
			isNot = flagStart % 2 != 0;
			if (isNot) {
				tempString = tempString.substring(flagStart, tempString
						.length());

			} else {
				tempString = tempString.substring(flagStart + 1, tempString
						.length() - 1);
			}
		}
		return tempString;
	}

	/**
	 * 判断是否包含逻辑条件比较表达式的条件是否成立
	 * 
	 * @param condition
	 *            所要进行判断的字符串
	 */
	static final boolean conditionIsTrue(String condition) {
		boolean result = false;
		String allSub = condition;
		allSub = getSubString(allSub, 0, allSub.length());
		// Copied now because the recursive calls below reset isNot.
		boolean isTmpNot = isNot;

		// Splits at the first top-level & (and) or @ (or) with no precedence, grouping to the
		// right: "true@false&false" is true || (false && false), which is true.
		int operator = getFlagIndex(allSub);
		if (operator == -1) {
			boolean isExpression = false;
			for (int index = 0; index < allSub.length(); index++) {
				int tempChar = allSub.charAt(index);
				if (tempChar == '&' 
						|| tempChar == '@'
						|| tempChar == '(') {
					isExpression = true;
					break;
				}
			}
			// A string still holding &, @ or ( without a top-level operator is a group left by
			// getSubString, such as "(a&b)"; it is evaluated again, and the equals test stops a
			// string getSubString left unchanged from recursing on itself.
			if (isExpression && !allSub.equals(condition)) {
				if (isTmpNot)
					return !conditionIsTrue(allSub);
				return conditionIsTrue(allSub);
			}
			if (isTmpNot)
				return !getCompValue(allSub);
			return getCompValue(allSub);
		} else {
			// Both halves are always evaluated, so every name on either side is looked up.
			boolean first = conditionIsTrue(allSub.substring(0, operator));
			int flag = allSub.charAt(operator);
			boolean second = conditionIsTrue(allSub.substring(operator + 1,
					allSub.length()));
			switch (flag) {
			case '&':
				if (first && second)
					result = true;
				else
					result = false;
				break;
			case '@':
				if (first || second)
					result = true;
				else
					result = false;
				break;
			}
		}
		return result;
	}
	
	// 算术取子串
	private static final String getSubString_Var(String string, int startIndex, int endIndex) {
		
		String tempString = string.substring(startIndex, endIndex);
		int level = 0;
		minus = false;

		int index = 0;
		int flagStart = 0;
		for (; index < tempString.length(); index++) {
			// Mirrors getSubString for '^', but minus is set by any leading '^' rather than by
			// their parity, so "^^(x)" keeps "(x)" and negates once.
			if (tempString.charAt(index) == '^' && index == flagStart) {
				flagStart++;
				minus = true;
			} else
				break;
		}
		if (tempString.charAt(flagStart) == '(') {
			level++;
			for (index = flagStart + 1; index < tempString.length(); index++) {
				int tempChar = tempString.charAt(index);
				if (tempChar == '(')
					level++;

				else if (tempChar == ')')
					level--;

				if (level == 0) {

					if (index < tempString.length() - 1)
						return tempString;

				}
			}
			if (minus) {
				tempString = tempString.substring(flagStart, tempString.length());
			} else {
				tempString = tempString.substring(flagStart + 1, tempString.length() - 1);
			}
		} else {
			// With an operator after it, '^' stays on the first operand, as in "^(2+3)*2", so
			// "^2+3" gives 1.
			if (minus && getFlag4Index(tempString) == -1) {
				tempString = tempString.substring(flagStart, tempString.length());
			}
		}
		
		return tempString;
	}

	// 查找算式树符号索引
	private static final int getFlag4Index(String string) {
		int level = 0;
		int index;
		for (index = 0; index < string.length(); index++) {
			int tempChar = string.charAt(index);
			if (tempChar == '(')
				level++;

			else if (tempChar == ')')
				level--;

			// Returns the first +, -, *, / or % at depth 0, even at position 0, so '^' and not '-'
			// marks a negative operand.
			if (level == 0 && (tempChar == '+'
				|| tempChar == '-'
				|| tempChar == '*'
				|| tempChar == '/'
				|| tempChar == '%'))
				return index;
		}
		return -1;
	}

	// 计算算式值
	private static final int arithValue(String expression) {
		int result = 0;
		String allSub = expression;
		allSub = getSubString_Var(allSub, 0, allSub.length());
		boolean isTmpminus = minus;
		// Splits at the first top-level operator with no precedence: "2*3+4" becomes 2 * (3+4) =
		// 14 and "10-2-3" becomes 10 - (2-3) = 11.
		int operator = getFlag4Index(allSub);
		if (operator == -1) {
			boolean isExpression = false;
			for (int index = 0; index < allSub.length(); index++) {
				int tempChar = allSub.charAt(index);
				if (tempChar == '+'
					|| tempChar == '-'
					|| tempChar == '*'
					|| tempChar == '/'
					|| tempChar == '%'
					|| tempChar == '^'
					|| tempChar == '(') {
					
					isExpression = true;
					break;
				}
			}
			// Reached when getSubString_Var left a parenthesized group: "^(2+3)" arrives as
			// "(2+3)" with minus set and gives -5.
			if (isExpression) {
				if (isTmpminus)
					result = -arithValue(allSub);
				else
					result = arithValue(allSub);
			} else {
				if (isTmpminus)
					result = -getIntValue(allSub);
				else
					result = getIntValue(allSub);
			}
		} else {
			int first = arithValue(allSub.substring(0, operator));
			int flag = allSub.charAt(operator);
			int second = arithValue(allSub.substring(operator + 1, allSub.length()));
			switch (flag) {
			case '+':
				result = first + second;
				break;
			case '-':
				result = first - second;
				break;
			case '*':
				result = first * second;
				break;
			case '/':
				// A zero divisor throws ArithmeticException, which nothing here catches.
				result = first / second;
				break;
			case '%':
				result = first % second;
				break;
			}
		}
		return result;
	}

	private static int getParamType(short paramInfo) {
		// The shift sign-extends the short and the mask keeps its top three bits: 0xA005 gives
		// type 5 (T_INT) and value 5.
		return (paramInfo >> 13) & 0x07;
	}

	private static int getParamValue(short paramInfo) {
		// The low 13 bits, 0 to 8191.
		return paramInfo & 0x1fff;
	}
	
	static final int getInt(short param, String[] ss, int[] ii) {
		int type = getParamType(param);
		int value = getParamValue(param);
		// T_IEXP names an entry of ss read by getIntValue, so it takes a literal, a name or
		// name[index] but no arithmetic; T_INT_B indexes ii; the two literal types carry the
		// number itself.
		switch (type) {
		case T_IEXP:
			value = getIntValue(ss[value]);
			break;
		case T_INT_B:
			value = ii[value];
			break;
		case T_INT:
			break;
		case T_INT_M:
			value = -value;
			break;
		default:
			value = Integer.MAX_VALUE;
			break;
		}
		return value;
	}
	
	static final int getInt(short param) {
		int type = getParamType(param);
		int value = getParamValue(param);
		// Accepts only the two literal types, for callers without string or int tables.
		switch (type) {
		case T_INT:
			break;
		case T_INT_M:
			value = -value;
			break;
		default:
			value = Integer.MAX_VALUE;
			break;
		}
		return value;
	}
	
	static final boolean getBool(short param, String[] ss) { 
		boolean result = false;
		int type = getParamType(param);
		int value = getParamValue(param);
		// For T_BOOL a value of 0 means true, the same 0-for-yes form getIntValue uses for
		// haveSuperSword and openFlag; other types give false.
		switch (type) {
		case T_BEXP:
			result = conditionIsTrue(ss[value]);
			break;
		case T_BOOL:
			if (value == 0)
				result = true;
			else
				result = false;
			break;
		}
		return result;
	}
	
	static final String getString(short param, String[] ss) {
		int index = getParamValue(param);
		// The type bits are ignored; 8191, the all-ones value field, gives the text "null" instead
		// of indexing ss.
		return index == 8191 ? "null" : parseStr(ss[index]);
	}
	
	static final short[] getArray(short param, short[][] pA) {
		int index = getParamValue(param);
		// As in getString, the all-ones index 8191 gives Java null.
		return index == 8191 ? null : pA[index];
	}
	
}
