#!/bin/sh
# Stand-in for the ECC post-processor: writes the ECC output (card ECC.OUT of fs_ecc.dat) as the plug-in's output table (card POST.DAT).
card() { awk -v c="$1" 'index($0, c) == 1 && length($0) > 20 { s = substr($0, 21); gsub(/^[ \t]+|[ \t\r]+$/, "", s); print s; exit }' fs_ecc.dat; }
in=$(card ECC.OUT); out=$(card POST.DAT)
[ -f "$in" ] && [ -n "$out" ] || { echo "ecc_post: fs_ecc.dat names no ECC output (ECC.OUT) or output table (POST.DAT)" >&2; exit 1; }
cp "$in" "$out" && echo "ecc_post: output table $out written"
