#!/bin/sh
# Stand-in for the ECC pre-processor: writes the ECC input (card ECC.INP of fs_ecc.dat) from the plug-in's input table (card PRE.DAT), its options (debug level, T or F for total storage) on the first line.
card() { awk -v c="$1" 'index($0, c) == 1 && length($0) > 20 { s = substr($0, 21); gsub(/^[ \t]+|[ \t\r]+$/, "", s); print s; exit }' fs_ecc.dat; }
in=$(card PRE.DAT); out=$(card ECC.INP)
[ -f "$in" ] && [ -n "$out" ] || { echo "ecc_pre: fs_ecc.dat names no input table (PRE.DAT) or ECC input (ECC.INP)" >&2; exit 1; }
{ echo "OPTIONS DEBUG=${1:-0} TOTALSTORAGE=${2:-T}"; cat "$in"; } > "$out" || exit 1
echo "ecc_pre: $(($(wc -l < "$in") - 1)) days written to $out"
