package jp.co.cysaren.maplusvoicelib.util;

/**
 * DBの型.
 *
 */
/*package*/ enum BaseDBHelper$BASECOLTYPE {
	/**<なし.*/
	NONE,
	/**<整数.*/
	INT,
	/**<小数.*/
	FLOAT,
	/**<倍精度.*/
	DOUBLE,
	/**<文字列.*/
	VCHAR,
	/**<長整数.*/
	LONG
}
