#!/bin/sh
# Stand-in for the HydSim post-processor: writes the HydSim output (card HYDSIM.OUT of fs_hydsim.dat) as the plug-in's output table (card POST.DAT), and its debug log post_debug.log.
card() { awk -v c="$1" 'index($0, c) == 1 && length($0) > 20 { s = substr($0, 21); gsub(/^[ \t]+|[ \t\r]+$/, "", s); print s; exit }' fs_hydsim.dat; }
in=$(card HYDSIM.OUT); out=$(card POST.DAT)
[ -f "$in" ] && [ -n "$out" ] || { echo "hydsim_post: fs_hydsim.dat names no HydSim output (HYDSIM.OUT) or output table (POST.DAT)" >&2; exit 1; }
cp "$in" "$out" || exit 1
{ echo "HydSim post-processor: $in to $out"; head -1 "$in"; echo "$(($(wc -l < "$in") - 1)) days"; } > post_debug.log
