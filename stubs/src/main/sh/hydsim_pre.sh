#!/bin/sh
# Stand-in for the HydSim pre-processor: writes the HydSim input (card HYDSIM.INP of fs_hydsim.dat) from the plug-in's input table (card PRE.DAT), and its debug log pre_debug.log.
card() { awk -v c="$1" 'index($0, c) == 1 && length($0) > 20 { s = substr($0, 21); gsub(/^[ \t]+|[ \t\r]+$/, "", s); print s; exit }' fs_hydsim.dat; }
in=$(card PRE.DAT); out=$(card HYDSIM.INP)
[ -f "$in" ] && [ -n "$out" ] || { echo "hydsim_pre: fs_hydsim.dat names no input table (PRE.DAT) or HydSim input (HYDSIM.INP)" >&2; exit 1; }
cp "$in" "$out" || exit 1
{ echo "HydSim pre-processor: $in to $out"; head -1 "$in"; echo "$(($(wc -l < "$in") - 1)) days"; } > pre_debug.log
