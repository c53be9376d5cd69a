/*
 * Reads a Linux memory-map listing (by default the current process's own) into a list of Mapping
 * records, each holding an address range, readable, writable and private flags, and the trailing
 * path text. readFile collects every line after the first and hands them to parseLines, which
 * builds one Mapping per line through parseLine. The resulting instance can then look up a mapping
 * by path substring, produce a new instance holding only readable mappings, or merge touching
 * ranges into a flat array of start and end pairs. An IOException makes readFile print the trace
 * and return null, while a malformed line throws IllegalArgumentException.
 */
package com.facebook.dalvik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class ProcSelfMaps {

	private final ArrayList<Mapping> mappings;
	
	private ProcSelfMaps(ArrayList<Mapping> mappings) {
		this.mappings = mappings;
	}
	
    public static ProcSelfMaps readSelf() {
        return readFile(new File("/proc/self/maps"));
    }
    
    public static ProcSelfMaps readFile(File file) {
    	try {
			FileReader fr = new FileReader(file);
			ArrayList<String> lines = new ArrayList<String> ();
			BufferedReader br = new BufferedReader(fr);
			// The first line is skipped
			br.readLine();
			while (true) {
				String line = br.readLine();
				if (line == null)
					break;
				lines.add(line);
			}
			fr.close();
			br.close();
			return parseLines(lines);
		} catch (IOException e) {
			e.printStackTrace();
		}    
    	return null;
    }
    	
    public static ProcSelfMaps parseLines(ArrayList<String> lines) {
    	ArrayList<Mapping> mappings = new ArrayList<Mapping> (lines.size());
    	for (String line: lines)
    		mappings.add(parseLine(line));
    	return new ProcSelfMaps(mappings);
    }
    
    /**
     * Returns true when the character equals the expected flag, false when it is '-', and throws
     * for anything else; for example 'r' against 'r' gives true, and 'x' in the read position
     * throws.
     */
    private static boolean matchFlag(char c, char v, String line) {
        if (c == v)
            return true;
        if (c == '-')
            return false;

        throw invalidLineException(line);
    }
    
    private static Mapping parseLine(String line) {
		// The limit of 6 keeps everything after the fifth run of spaces as one path field, so a
		// path with spaces survives intact; a line with fewer than six fields is rejected.
		String[] fields = line.split(" +", 6);
		if (fields.length != 6)
			throw invalidLineException(line);

		String[] addrRangeFields = fields[0].split("-");
		if (addrRangeFields.length != 2)
			throw invalidLineException(line);

		long start;
		long end;
		try {
			// Both ends are parsed as hex, so "7f00-7f80" gives 32512 and 32640; an address above
			// 7fffffffffffffff overflows a signed long and the line is rejected.
			start = Long.parseLong(addrRangeFields[0], 16);
			end = Long.parseLong(addrRangeFields[1], 16);
		} catch (NumberFormatException e) {
			throw invalidLineException(line);
		}

		// The permission field must be exactly four characters such as "r-xp"; the third (execute)
		// character is never checked, and only a 'p' in the fourth position counts as private.
		if (fields[1].length() != 4)
			throw invalidLineException(line);

		boolean readable = matchFlag(fields[1].charAt(0), 'r', line);
		boolean writable = matchFlag(fields[1].charAt(1), 'w', line);
		boolean privateMapping = (fields[1].charAt(3) == 'p');
        return new Mapping(start, end, readable, writable, privateMapping, fields[5]);
    }
    
    private static IllegalArgumentException invalidLineException(String line) {
    	return new IllegalArgumentException (
    			"Invalid /proc/self/maps line: '" + line + "'");
    }
    
    /**
     * Matches by substring in file order and returns the first hit, or null when no path contains
     * the text.
     */
    public Mapping findByPath(String path) {
        for (Mapping mapping : mappings)
            if (mapping.getPath().contains(path))
                return mapping;
        return null;
    }

    /**
     * The returned instance shares the same Mapping objects and keeps their order.
     */
    public ProcSelfMaps filterReadable() {
        ArrayList<Mapping> readMappings = new ArrayList<Mapping>();
        for (Mapping mapping : mappings)
            if (mapping.isReadable())
                readMappings.add(mapping);
        return new ProcSelfMaps(readMappings);
    }
    
    // Merges adjacent mappings into [start, end] pairs, flattened into one array
    public long[] toRanges() {
        // -1 marks that no range is open yet. Merging only joins a mapping whose start equals the
        // previous end, so it relies on mappings being in address order; for example [1000,2000],
        // [2000,3000], [5000,6000] yields {1000,3000,5000,6000}, and an empty list yields an empty
        // array.
        long curStart = -1, curEnd = -1;
        ArrayList<Long> newRanges = new ArrayList<Long>();

        for (Mapping mapping : mappings) {
            if (curStart == -1) {
                curStart = mapping.getStart();
                curEnd = mapping.getEnd();
            } else if (mapping.getStart() == curEnd) {
                curEnd = mapping.getEnd();
            } else {
                newRanges.add(curStart);
                newRanges.add(curEnd);
                curStart = mapping.getStart();
                curEnd = mapping.getEnd();
            }
        }
        // Flushes the last open range, which the loop never adds itself.
        if (curStart != -1) {
            newRanges.add(curStart);
            newRanges.add(curEnd);
        }

        long[] result = new long[newRanges.size()];
        for (int i = 0; i < newRanges.size(); ++i)
            result[i] = newRanges.get(i).longValue();
        return result;
    }

    /**
     * One parsed map line; the writable and private flags are stored but have no getters here.
     */
    public static class Mapping {
        private final long start;
        private final long end;
        private final boolean readable;
        private final boolean writable;
        private final boolean privateMapping;
        private final String path;

        public Mapping(long start, long end, boolean readable, boolean writable, boolean privateMapping, String path) {
            this.start = start;
            this.end = end;
            this.readable = readable;
            this.writable = writable;
            this.privateMapping = privateMapping;
            this.path = path;
        }
        
        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }
        
        public boolean isReadable() {
            return readable;
        }

        public String getPath() {
            return path;
        }
    }
}
