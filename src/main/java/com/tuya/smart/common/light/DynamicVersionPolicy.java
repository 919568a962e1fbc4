package com.tuya.smart.common.light;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

/**
 * Builds the selection from two loader lookups. The lookups use the names as they stand in the
 * library interface.
 */
public final class DynamicVersionPolicy implements DynamiteModule.VersionPolicy {
    @Override
    public final DynamiteModule.VersionPolicy.bdpdqbp bdpdqbp(Context context, String module,
            DynamiteModule.VersionPolicy.zzb loader) throws DynamiteModule.LoadingException {
        DynamiteModule.VersionPolicy.bdpdqbp versionSelection = new DynamiteModule.VersionPolicy.bdpdqbp();
        versionSelection.bdpdqbp = loader.bdpdqbp(context, module);
        // The third argument depends on whether the first lookup returned a nonzero value.
        if (0 != versionSelection.bdpdqbp) {
            versionSelection.pdqppqb = loader.bdpdqbp(context, module, false);
        } else {
            versionSelection.pdqppqb = loader.bdpdqbp(context, module, true);
        }
        // For example, bdpdqbp 5 with pdqppqb 3 gives -1, 0 with 4 gives 1, and equal nonzero
        // values give 1.
        if (versionSelection.bdpdqbp == 0 && versionSelection.pdqppqb == 0) {
            // If neither a local nor a remote version exists, return no selection.
            versionSelection.bppdpdq = 0;
        } else if (versionSelection.pdqppqb >= versionSelection.bdpdqbp) {
            // The remote version is at least as new as the local one.
            versionSelection.bppdpdq = 1;
        } else {
            // Otherwise use the local version selection, since the remote one is older.
            versionSelection.bppdpdq = -1;
        }

        return versionSelection;
    }
}
