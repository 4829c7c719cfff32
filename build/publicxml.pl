#!/usr/bin/perl
# Writes a values/public.xml that pins, for each resource src/main/res defines, the id that the
# hand-written R.java gives it (anim is left to aapt: aapt v1 cannot give it type 0x01).
# Ids that layouts create with @+id get an <item type="id"> here, as aapt v1 wants for a <public>.
# usage: publicxml.pl R.java RESDIR
use strict; use warnings; use File::Find;
my ($rjava, $res) = @ARGV;
my (%have, %layoutid, $type);
sub slurp { open(my $f, '<', $_[0]) or die "$_[0]: $!"; local $/; my $s = <$f>; close $f; $s }
find(sub {
  return unless -f $_;
  my ($t) = $File::Find::dir =~ m{/([a-z]+)[^/]*$};
  if ($t eq 'values') {
    my $s = slurp($_);
    $have{"$1/$2"} = 1 while $s =~ m{<item\b[^>]*?type="(\w+)"[^>]*?name="([^"]+)"}g;
    $have{"$1/$2"} = 1 while $s =~ m{<(string|color|style|integer|dimen|bool|array|string-array)\b[^>]*?name="([^"]+)"}g;
  } else {
    (my $n = $_) =~ s/\..*//;
    $have{"$t/$n"} = 1;
    if ($t eq 'layout') { my $s = slurp($_); $layoutid{$1} = 1 while $s =~ m{"\@\+id/(\w+)"}g }
  }
}, $res);
print "<resources>\n";
print qq(  <item type="id" name="$_"/>\n) for grep { !$have{"id/$_"} } sort keys %layoutid;
$have{"id/$_"} = 1 for keys %layoutid;
open(my $r, '<', $rjava) or die;
while (<$r>) {
  $type = $1 if /class (\w+) \{/;
  next unless /public static (?:final )?int (\w+) = (\d+);/;
  next if $type eq 'anim';
  my ($name, $id) = ($1, $2);
  $name =~ tr/_/./ if $type eq 'style';
  printf qq(  <public type="%s" name="%s" id="0x%08x"/>\n), $type, $name, $id if $have{"$type/$name"};
}
print "</resources>\n";
