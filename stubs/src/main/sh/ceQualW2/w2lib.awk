# Helpers of the stand-ins of the CE-QUAL-W2 executables (POSIX awk): dates as DSS stand-in
# minutes (since 31Dec1899 0000) and the cards of the control file w2_con.npt.
#
# w2_con.npt (the stand-in's own layout): a card is a line that starts with its quoted name
# (one of KNOWN below), followed by its data lines; data lines start with a comma ("",value,...),
# except the water body rows of INIT CND ("Wb 1", 8.0), the constituent rows of CST ICON
# ("DO", 9.5) and the rows of VPR FILE ("Wb 1", file), which start with their quoted label.
#   TITLE C   the model's title
#   TIME CON  TMSTRT, TMEND (days from 01Jan of YEAR 0000), YEAR
#   MISCELL   NDAY, SELECTC, HABTATC, ENVIRPC, AERATEC, INITUWL (ON/OFF)
#   BRANCH G  a row a branch: its upstream and downstream segment (US, DS)
#   GEO REF   a row a branch: BRANCH, UTM ZONE, US EASTING, US NORTHING, DS EASTING, DS NORTHING, WIDTH (m)
#   INIT CND  T2I: initial temperature of each water body (-1.0: from the next VPR FILE row)
#   CST ICON  a row a constituent: its initial value in each water body (-1.0: from VPR FILE)
#   VPR FILE  the vertical profile files of the -1.0 values above, in their order
#   ELWS SEG  ELWSI: the initial water surface elevation of each segment (US to DS of each branch)
#   RESTART   RSOC, NRSO, RSIC; RSI FILE: RSIFN, the restart file read when RSIC is ON
#   IN/OUTFL  a row an inflow or outflow: NAME, TYPE (inflow, outflow), DESCRIPTION, UNITS,
#             COLUMN (column/columns of its file), FILE, TIME STEP (hours)
#   MET       a row a meteorological input: NAME, PARAMETER, UNITS, COLUMN, FILE, TIME STEP
#   WQ IN     a row a water quality input, as MET
#   OUTPUT    a row an output: NAME, PARAMETER, UNITS, COLUMN, FILE, TIME STEP (hours)
#   W2L FILE  the contour output file of the post-processor, or NOT USED
#
# Input and output time series files: "$" comment lines, a line of column names (JDAY first),
# then rows "jday,value,value..." with jday the days from 01Jan of the model's year 0000. An
# output file's first line is "$CE-QUAL-W2 output,<name>,<parameter>,<units>,<DSS E part>".
BEGIN {
	KNOWN = "^\"(TITLE C|TIME CON|MISCELL|BRANCH G|GEO REF|INIT CND|CST ICON|VPR FILE|ELWS SEG|RESTART|RSI FILE|IN/OUTFL|MET|WQ IN|OUTPUT|W2L FILE)\""
	MONTHS = "JANFEBMARAPRMAYJUNJULAUGSEPOCTNOVDEC"
	MISSING = -901
}

# The name of the card that the line starts, or "" when it starts none.
function cardname(line) {
	if (line !~ KNOWN)
		return ""
	match(line, /^"[^"]*"/)
	return substr(line, 2, RLENGTH - 2)
}

# Reads the cards of a control file into NC[card] (the number of data lines) and C[card, i].
function readcards(file,   line, cur, name) {
	cur = ""
	while ((getline line < file) > 0) {
		sub(/\r$/, "", line)
		name = cardname(line)
		if (name != "") {
			cur = name
			NC[cur] += 0
		}
		else if (cur != "" && line != "")
			C[cur, ++NC[cur]] = line
	}
	close(file)
}

# Splits a card or table line at its commas, quotes and surrounding blanks removed; the count.
function fields(line, f,   n, i) {
	gsub(/"/, "", line)
	n = split(line, f, ",")
	for (i = 1; i <= n; i++) {
		sub(/^[ \t]+/, "", f[i])
		sub(/[ \t]+$/, "", f[i])
	}
	return n
}

# Days since 31Dec1899 (01Jan1900 is 1).
function days(y, m, d,   a, yy, mm) {
	a = int((14 - m) / 12)
	yy = y + 4800 - a
	mm = m + 12 * a - 3
	return d + int((153 * mm + 2) / 5) + 365 * yy + int(yy / 4) - int(yy / 100) + int(yy / 400) - 32045 - 2415020
}

# The date of a day count into CY, CM, CD.
function civil(n,   a, b, c, d, e, m) {
	a = n + 2415020 + 32044
	b = int((4 * a + 3) / 146097)
	c = a - int(146097 * b / 4)
	d = int((4 * c + 3) / 1461)
	e = c - int(1461 * d / 4)
	m = int((5 * e + 2) / 153)
	CD = e - int((153 * m + 2) / 5) + 1
	CM = m + 3 - 12 * int(m / 10)
	CY = 100 * b + d - 4800 + int(m / 10)
}

# Minutes of a date "05Aug1843" and a time "2400"; -1 when the date cannot be read.
function minutes(date, hhmm,   m, d) {
	if (!match(date, /^[0-9]+/))
		return -1
	d = substr(date, 1, RLENGTH)
	date = substr(date, RLENGTH + 1)
	m = index(MONTHS, toupper(substr(date, 1, 3)))
	if (m == 0 || (m - 1) % 3 != 0)
		return -1
	return days(substr(date, 4) + 0, (m + 2) / 3, d + 0) * 1440 + int(hhmm / 100) * 60 + hhmm % 100
}

# The D part of a series whose first value is at the minutes: the day it ends, as 31DEC1999.
function dpart(t) {
	civil(int((t - 1) / 1440))
	return sprintf("%02d%s%d", CD, substr(MONTHS, CM * 3 - 2, 3), CY)
}

# A DSS E part in minutes; -1 when it is no regular interval.
function interval(e,   n) {
	e = toupper(e)
	if (!match(e, /^[0-9]+/))
		return -1
	n = substr(e, 1, RLENGTH) + 0
	e = substr(e, RLENGTH + 1)
	if (e ~ /^MIN/) return n
	if (e ~ /^HOUR/) return n * 60
	if (e ~ /^DAY/) return n * 1440
	if (e ~ /^WEEK/) return n * 10080
	return -1
}

# A pathname's key: its parts but D, in upper case.
function pathkey(path,   p, n) {
	n = split(toupper(path), p, "/")
	return p[2] "/" p[3] "/" p[4] "/" p[6] "/" p[7]
}
