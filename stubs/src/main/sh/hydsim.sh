#!/bin/sh
# Stand-in for the HydSim program: reads its input (card HYDSIM.INP of fs_hydsim.dat) and writes each series' change from the day before (card HYDSIM.OUT) and its print file HYDSIM.PRT.
card() { awk -v c="$1" 'index($0, c) == 1 && length($0) > 20 { s = substr($0, 21); gsub(/^[ \t]+|[ \t\r]+$/, "", s); print s; exit }' fs_hydsim.dat; }
in=$(card HYDSIM.INP); out=$(card HYDSIM.OUT)
[ -f "$in" ] && [ -n "$out" ] || { echo "hydsim: fs_hydsim.dat names no input (HYDSIM.INP) or output (HYDSIM.OUT)" >&2; exit 1; }
awk -v out="$out" -v CONVFMT=%.4f '
NR == 1 { print > out; n = NF; for (i = 2; i <= n; i++) name[i] = $i; print "HYDSIM PRINT FILE" > "HYDSIM.PRT"; next }
{ line = $1; for (i = 2; i <= n; i++) { d = ($i == -901 || prev[i] == -901) ? -901 : $i - prev[i]; prev[i] = $i; line = line " " d } print line > out; print line > "HYDSIM.PRT"; days++ }
END { printf "%d days of %d series\n", days, n - 1 > "HYDSIM.PRT" }' "$in" || exit 1
echo "hydsim: print file HYDSIM.PRT written"
